/*
 * Wraps StaggeredGridLayoutManager so that an IndexOutOfBoundsException during layout is logged
 * and swallowed. The two constructors forward to the superclass.
 */
package com.huawei.hiscenario.ui.hideous;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HideousStaggeredLayoutManger extends StaggeredGridLayoutManager {
    public static final Logger LOGGER = LoggerFactory.getLogger(HideousStaggeredLayoutManger.class);

    public HideousStaggeredLayoutManger(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public HideousStaggeredLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. The exception itself is not logged, and this
        // layout pass stops where the superclass threw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.error("inconsistency detected.");
        }
    }
}
