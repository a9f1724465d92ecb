/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown during layout becomes a
 * log line instead of a crash. The constructors just forward to the superclass.
 */
package com.huawei.hiscenario.ui.hideous;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HideousLinearLayoutManager extends LinearLayoutManager {
    public static final Logger LOGGER = LoggerFactory.getLogger(HideousLinearLayoutManager.class);

    public HideousLinearLayoutManager(Context context) {
        super(context);
    }

    public HideousLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public HideousLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any other exception type still propagates. The caught exception is dropped after a fixed
        // log message, and the pass keeps whatever layout the superclass reached before throwing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.error("inconsistency detected.");
        }
    }
}
