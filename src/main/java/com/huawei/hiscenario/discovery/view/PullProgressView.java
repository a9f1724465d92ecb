/*
 * A RelativeLayout that fills itself from the pull progress bar layout when built; each shorter
 * constructor passes null or zero for the missing arguments and ends in the four-argument one.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.core.R;

public class PullProgressView extends RelativeLayout {
    public PullProgressView(Context context) {
        this(context, null);
    }

    public PullProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PullProgressView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as root attaches the layout's views as children of this view.
        LayoutInflater.from(context).inflate(R.layout.hiscenario_pull_progress_bar, this);
    }
}
