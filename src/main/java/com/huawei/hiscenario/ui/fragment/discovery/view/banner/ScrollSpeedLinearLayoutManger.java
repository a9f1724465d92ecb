/*
 * Sets up a LinearLayoutManager whose programmatic smooth scrolls run at a fixed, slower speed.
 * Each smoothScrollToPosition call builds a new CenterSmoothScroller aimed at the requested
 * position.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Snaps the target's start edge in vertical layouts; horizontal layouts keep
     * LinearSmoothScroller's default.
     */
    public class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        /**
         * Milliseconds per pixel, so moving 1000 px takes about 200 ms of scroll time.
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 此处设置滚动速度
            return 0.2f;
        }
    }
}
