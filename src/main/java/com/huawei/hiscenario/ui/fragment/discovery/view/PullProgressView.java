/*
 * A relative layout that inflates the pull-progress layout into itself. Each shorter constructor
 * delegates down to the four-argument one with null attributes and zero style values, so every
 * construction path inflates the same layout once.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.core.R;

/**
 * PullProgressView
 */
public class PullProgressView extends RelativeLayout {
    public PullProgressView(Context context) {
        this(context, null);
    }

    public PullProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PullProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.hiscenario_pull_progress_bar, this);
    }
}
