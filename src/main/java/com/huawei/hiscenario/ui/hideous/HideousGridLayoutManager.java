/*
 * Wraps GridLayoutManager so that a layout pass throwing IndexOutOfBoundsException is logged and
 * abandoned instead of crashing. The three constructors only forward to the matching superclass
 * constructors.
 */
package com.huawei.hiscenario.ui.hideous;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HideousGridLayoutManager extends GridLayoutManager {
    public static final Logger LOGGER = LoggerFactory.getLogger(HideousGridLayoutManager.class);

    public HideousGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HideousGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HideousGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, so any other exception still propagates. The
        // exception is neither rethrown nor attached to the log. The pass ends with whatever
        // children the superclass had laid out before it threw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.error("inconsistency detected.");
        }
    }
}
