/*
 * RecyclerView that asks a LoadMoreListener for more items once the list nears its end. The end is
 * checked on downward scroll changes and when a touch is lifted or cancelled. requestLoadMore
 * calls the listener at most once between touch-downs, because hasRequestedLoadMore is set on the
 * first request and cleared only by the next ACTION_DOWN. Only lists with an adapter and a
 * LinearLayoutManager can count as reaching the bottom.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.ui.view.lisenter.LoadMoreListener;

/**
 * 用于控制滑动时当recyclerView到底部时可以触发回调
 */
public class ReaderLoadMoreRecyclerView extends HwRecyclerView {
    private static final String TAG = "ReaderLoadMoreRecyclerView";
    private static final int  LAST_ITEM_OFFSET = 2;
    public LoadMoreListener loadMoreListener;
    /**
     * This flag is true after one request and false again at the next ACTION_DOWN.
     */
    public boolean hasRequestedLoadMore = false;

    public ReaderLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch-down allows one more request, including a retry after an earlier
            // load.
            hasRequestedLoadMore = false;
            AppLog.debug(TAG, "start dispatchTouchEvent");
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setReaderLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final void requestLoadMore() {
        if (hasRequestedLoadMore) {
            AppLog.debug(TAG, "hasRequestLoadMore");
            return;
        }
        if (loadMoreListener != null) {
            AppLog.debug(TAG, "doRequestMore");
            loadMoreListener.onLoadMore();
        }
        // The flag is set even when no listener is attached, so a listener added mid-gesture is
        // not called until the next touch-down.
        hasRequestedLoadMore = true;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // 向下滚动
        if (top - oldTop > 0 && isReachBottom()) {
            requestLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            AppLog.debug(TAG, "start end touch");
            // Checking when the finger lifts covers a list that is already at its end and cannot
            // scroll further. super.onTouchEvent runs either way.
            if (isReachBottom()) {
                requestLoadMore();
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    public final boolean isReachBottom() {
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        RecyclerView.LayoutManager lmMgr = getLayoutManager();
        if (!(lmMgr instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) lmMgr;
        // 最后可见项距离末尾不足两项时视为到底
        final int itemCount = adapter.getItemCount();
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        AppLog.debug(TAG, "isReachBottom {} {} ", lastVisibleItem, itemCount);
        // With 20 items, a last visible position of 18 gives 20 >= 20, so loading is requested;
        // position 17 gives 19, so it is not. An empty list reports NO_POSITION (-1), so 1 >= 0
        // and it also counts as at the bottom.
        return lastVisibleItem + LAST_ITEM_OFFSET >= itemCount;
    }
}
