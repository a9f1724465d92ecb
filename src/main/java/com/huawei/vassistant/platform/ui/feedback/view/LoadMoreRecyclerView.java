/*
 * Shows a list that asks its listener for more items once the user scrolls to the end, and shows a
 * footer while loading. The constructor inflates the footer and registers a scroll listener.
 * onScrolled records the scroll direction, and onScrollStateChanged uses it to fire one load
 * request. The caller must then call setLoadingFinish or setLoadingFinishGone before another
 * request can fire. setLoadMoreDone(true) stops all further requests. The footer is not attached
 * here; the caller passes it to the wrapper through addFooterView.
 */
package com.huawei.vassistant.platform.ui.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class LoadMoreRecyclerView extends HwRecyclerView {
    private static final String TAG = "LoadMoreRecyclerView";

    /**
     * While the status is LOADING, scroll events are ignored. LOADING_INIT and LOADING_FINISH act
     * the same in the listener.
     */
    private static final int LOADING = 1; // 正在加载更多
    private static final int LOADING_FINISH = 2; // 加载更多完成
    private static final int LOADING_INIT = 0;

    private View footerView;
    private int loadingStatus = LOADING_INIT;
    private boolean isLoadMoreDone = false;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooterView();
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.refresh_recyclerview_footer, null);
        // A zero spec equals an UNSPECIFIED measure spec, so the footer gets a measured size
        // before it is attached.
        footerView.measure(0, 0);
        // The footer starts INVISIBLE, so it is hidden but still takes up its space.
        footerView.setVisibility(View.INVISIBLE);
        addOnScrollListener(new MyOnScrollListener());
    }

    /**
     * The parameter hides the field, so the view that is passed in is added, not necessarily the
     * inflated footer.
     */
    public void addFooterView(View footerView, HeaderAndFooterWrapper headerAndFooterWrapper) {
        headerAndFooterWrapper.addFooterView(footerView);
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * The wrapper and the local flag are kept in step. While the flag is true, the scroll listener
     * returns early.
     */
    public void setLoadMoreDone(boolean isLoadMoreDone, HeaderAndFooterWrapper headerAndFooterWrapper) {
        headerAndFooterWrapper.setLoadMoreDone(isLoadMoreDone);
        this.isLoadMoreDone = isLoadMoreDone;
    }

    public void setLoadingFinish() {
        loadingStatus = LOADING_FINISH;
        footerView.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE also frees the footer's space, unlike setLoadingFinish.
     */
    public void setLoadingFinishGone() {
        loadingStatus = LOADING_FINISH;
        footerView.setVisibility(View.GONE);
    }

    public class MyOnScrollListener extends OnScrollListener {
        private boolean isSlidingUp = false;

        private MyOnScrollListener() {}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (loadMoreListener == null) {
                return;
            }
            if (loadingStatus == LOADING) {
                return;
            }
            // Only the idle and settling states are checked, so an ongoing drag never triggers a
            // load.
            if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                return;
            }
            if (isLoadMoreDone) {
                return;
            }
            try {
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // With 20 items, a load fires only when position 19 is fully visible. With an
                    // empty list both sides can be -1, so the test passes.
                    if (linearManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        // If the last scroll moved toward the start, reaching the end does not
                        // load.
                        if (isSlidingUp) {
                            // The status is set before the callback so that later state changes
                            // cannot fire a second request.
                            loadingStatus = LOADING;
                            footerView.setVisibility(View.VISIBLE);
                            loadMoreListener.onLoadingMore();
                        }
                    }
                }
            } catch (Exception e) {
                VaLog.error(TAG, "onScrollStateChanged error:" + e.getMessage());
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Any dy of zero or less clears the flag, so only a scroll toward the end counts.
            isSlidingUp = dy > 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadingMore();
    }
}
