/*
 * StaggeredGridLayoutManager whose only change is to catch any RuntimeException from the base
 * onScrollStateChanged and log its class instead of letting it propagate. Both constructors pass
 * straight through.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Wrapper staggered layout manager
 */
public class WrapperStaggeredLayoutManager extends StaggeredGridLayoutManager {
    private static final String TAG = "HotParkStaggeredLayoutManager";

    public WrapperStaggeredLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapperStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onScrollStateChanged(int state) {
        try {
            super.onScrollStateChanged(state);
        } catch (RuntimeException e) {
            // Only the exception class is logged; the message and stack are dropped, and whatever
            // the base method had left to do after the throw is skipped.
            VaLog.error(TAG, "onScrollStateChanged {}", e.getClass());
        }
    }
}
