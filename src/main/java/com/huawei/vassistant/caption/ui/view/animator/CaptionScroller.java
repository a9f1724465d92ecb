/*
 * Smooth-scrolls a caption list to its last item. Two shared LinearSmoothScroller instances snap
 * the target item to the list's bottom edge and differ only in their fixed per-pixel scroll time.
 * postSmoothScrollToLastItem checks its arguments and posts smoothScrollToLastItem to the
 * RecyclerView's queue. That method skips the scroll while the user is touching or when the last
 * item is already fully shown. smoothScrollToBottom scrolls with the other scroller and skips
 * neither check.
 */
package com.huawei.vassistant.caption.ui.view.animator;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.ui.view.SimpleItemTouchListener;

public class CaptionScroller {
    /**
     * calculateSpeedPerPixel returns milliseconds per pixel, so a larger value scrolls more
     * slowly: 2f takes about 200 ms per 100 px and 0.2f about 20 ms.
     */
    private static final float FAST_SPEED = 2f;
    private static final float SLOW_SPEED = 0.2f;

    /**
     * Created once with the application context and shared by every call; each use overwrites its
     * target position before starting it.
     */
    public static final LinearSmoothScroller fastScroller = new LinearSmoothScroller(AppConfig.getAppContext()) {
        @Override
        public int getVerticalSnapPreference() {
            // 将视图展开到底部
            return LinearSmoothScroller.SNAP_TO_END;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return FAST_SPEED;
        }
    };

    public static final LinearSmoothScroller slowScroller = new LinearSmoothScroller(AppConfig.getAppContext()) {
        @Override
        public int getVerticalSnapPreference() {
            // 将视图展开到底部
            return LinearSmoothScroller.SNAP_TO_END;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return SLOW_SPEED;
        }
    };

    public static void smoothScrollToLastItem(SimpleItemTouchListener touchListener,
                                               RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        //用户点击触摸，停止滚动，则不自动滚动
        if (touchListener != null && touchListener.isUserTouching2()) {
            return;
        }

        // Callers must pass a non-null adapter and RecyclerView; postSmoothScrollToLastItem checks
        // both before posting.
        int count = adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Only a LinearLayoutManager is handled; with any other layout manager the list stays
        // where it is.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (count > 0) {
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // Scrolls when the last visible item is only partly shown or is not the final
                // item. With 10 items, last visible 9 and last complete 8 scrolls, while both at 9
                // skips. With nothing visible the complete position is -1, which differs from 9,
                // so it scrolls.
                if (lastVisibleItem != lastCompletelyVisibleItem || lastCompletelyVisibleItem != count - 1) {
                    fastScroller.setTargetPosition(adapter.getItemCount() - 1);
                    linearLayoutManager.startSmoothScroll(fastScroller);
                }
            }
        }
    }

    public static void smoothScrollToBottom(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        VaLog.info("CaptionScroller", "smoothScrollToBottom in");
        if (adapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getContext() == null) {
            return;
        }
        int count = adapter.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (count > 0) {
                // Ignores touch state and current visibility, starting the scroll whenever the
                // list has items.
                slowScroller.setTargetPosition(count - 1);
                linearLayoutManager.startSmoothScroll(slowScroller);
            }
        }
    }

    public static void postSmoothScrollToLastItem(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                                  SimpleItemTouchListener touchListener) {
        if (adapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getContext() == null) {
            return;
        }
        // Posting defers the visibility checks until work already queued on the view, such as a
        // pending layout after an adapter change, has run.
        recyclerView.post(() -> smoothScrollToLastItem(touchListener, adapter, recyclerView));
    }
}
