/*
 * Gives a linear list a bottom padding of half its height minus 100 px. Smooth scrolls go through
 * CenterSmoothScroller, which moves the target item's centre to the centre of the visible area.
 */
package com.huawei.vassistant.transcription.ui.transcriptionresultpanel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * CustomLayoutManager
 *
 */
public class CustomLayoutManager extends LinearLayoutManager {

    /**
     * The constructor of CustomLayoutManager
     *
     * @param context context
     */
    public CustomLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int getPaddingBottom() {
        // For example, a height of 800 gives 300. The padding lets the last items scroll up
        // towards the middle.
        return getHeight() / 2 - 100;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Create smooth scroller
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // The target position must be set before the scroll starts.
        smoothScroller.setTargetPosition(position);
        // Start the smooth scroller
        startSmoothScroll(smoothScroller);
    }
}
