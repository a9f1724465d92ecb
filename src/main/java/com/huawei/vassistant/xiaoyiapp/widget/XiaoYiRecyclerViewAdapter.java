/*
 * Chat list adapter that can add a load-more row above the base adapter's entries (loadMoreNeed)
 * and one below them (loadMoreBelowNeed). getItemCount, getItem, getItemViewType and indexOfEntry
 * shift positions by one for the top row, and both rows return an empty item. When a load-more
 * holder is attached, a delayed request goes to the RequestPullLoadMoreListener. loadingMore, set
 * when a top request is scheduled, blocks further requests from attached holders until tryLoadMore
 * or a mark or done method clears it.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.template.loadmore.PullLoadMoreViewHolder;
import com.huawei.vassistant.xiaoyiapp.listener.RequestPullLoadMoreListener;

import java.util.List;
import java.util.Optional;

/**
 * XiaoYiRecyclerViewAdapter
 * 
 */
public class XiaoYiRecyclerViewAdapter extends IaRecyclerViewAdapter {

    private static final String TAG = "XiaoYiRecyclerViewAdapter";

    private static final int TEMPLATE_ID_INTERNEL = 3;

    private static final int TEMPLATE_CHAT_LOADING = 64;

    private static final int TEMPLATE_ID_LOAD_MORE = 133;

    private static final long LOAD_MORE_DELAY_TIME_MILLIS = 300;

    public RecyclerView recyclerView;

    public RequestPullLoadMoreListener loadMoreListener;

    public boolean loadMoreNeed = true;

    public boolean loadMoreBelowNeed = false;

    public boolean loadingMore = false;

    public XiaoYiRecyclerViewAdapter(Context context, List<ViewEntry> viewEntries, int mode,
                                     int availableSize) {
        super(context, viewEntries, mode, availableSize);
    }

    // 找到最后一个内容块
    public Pair<Integer, ViewEntry> findLastContentEntry() {
        // Walks adapter positions from the end, so a bottom load-more row (an empty item) and
        // entries with template 3 or 64 are skipped.
        for (int index = getItemCount() - 1; index >= 0; index--) {
            Optional<ViewEntry> item = getItem(index).filter(XiaoYiRecyclerViewAdapter::isContentEntry);
            if (item.isPresent()) {
                VaLog.debug(TAG, "LastedContentCard index {},getTemplateId {}", index, item.get().getTemplateId());
                // 顶部有加载更多项时位置减1
                int position = loadMoreNeed ? index - 1 : index;
                // The position is an index into the base entries; with a top row, adapter position
                // 5 becomes 4.
                return new Pair<>(position, item.get());
            }
        }
        // Returns null, not an empty pair, when no content entry exists.
        return null;
    }

    public static boolean isContentEntry(ViewEntry viewEntry) {
        return viewEntry.getTemplateId() != TEMPLATE_ID_INTERNEL && viewEntry.getTemplateId() != TEMPLATE_CHAT_LOADING;
    }

    public static boolean isDisplayEntry(ViewEntry viewEntry) {
        // Uses the same test as isContentEntry.
        return viewEntry.getTemplateId() != TEMPLATE_ID_INTERNEL && viewEntry.getTemplateId() != TEMPLATE_CHAT_LOADING;
    }

    public final boolean isFirstTemplate(int templateId) {
        for (int i = 0; i < getItemCount(); i++) {
            // Position 0 is an empty item while the top row is shown, so the filter skips it and
            // the first real display entry decides.
            Optional<ViewEntry> item = getItem(i).filter(XiaoYiRecyclerViewAdapter::isDisplayEntry);
            if (item.isPresent()) {
                return item.get().getTemplateId() == templateId;
            }
        }

        return false;
    }

    public final boolean isFirstItemVisible() {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.getLayoutManager() == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            VaLog.debug(TAG, "firstItem {}", ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition());
            // Position 0 is the top load-more row when shown, and -1 (nothing laid out) also
            // counts as visible.
            return ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition() <= 0;
        }
        return false;
    }

    public boolean hasLeadingCard136() {
        return isFirstTemplate(136);
    }

    public final void tryLoadMore() {
        if (isFirstItemVisible()) {
            VaLog.debug(TAG, "onViewAttachedToWindow doLoadMore");
            // The check is repeated after the delay, so a row scrolled away in the meantime clears
            // loadingMore instead of requesting.
            loadMoreListener.doRequestLoadMore();
        } else {
            loadingMore = false;
        }
    }

    public final void requestLoadMoreLater() {
        loadMoreListener.doRequestLoadMoreLater();
    }

    public void setLoadMoreBelowNeed(boolean loadMoreBelowNeed) {
        VaLog.info(TAG, "loadMoreBelowNeed:{}", loadMoreBelowNeed);
        this.loadMoreBelowNeed = loadMoreBelowNeed;
    }

    public void setLoadMoreNeed(boolean loadMoreNeed) {
        VaLog.info(TAG, "loadMoreNeed :{}", loadMoreNeed);
        this.loadMoreNeed = loadMoreNeed;
    }

    public void setLoadMoreListener(RequestPullLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 向上加载完成
     */
    public void markLoadMoreAllDone() {
        VaLog.info(TAG, "updateLoadMoreAllDone");
        // Turning loadMoreNeed off removes the top row and shifts every adapter position down by
        // one.
        setLoadMoreNeed(false);
        loadingMore = false;
    }

    /**
     * 向下加载完成
     */
    public void markLoadMoreLaterAllDone() {
        VaLog.info(TAG, "updateLoadMoreLaterAllDone");
        setLoadMoreBelowNeed(false);
        loadingMore = false;
    }

    /**
     * 加载完成
     */
    public void onLoadMoreOnceDone() {
        VaLog.info(TAG, "uploadLoadMoreOnceDone");
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public void bindLifecycle(RecyclerView recyclerView, LifecycleOwner lifecycleOwner) {
        super.bindLifecycle(recyclerView, lifecycleOwner);
        this.recyclerView = recyclerView;
    }

    @Override
    public Optional<ViewEntry> getItem(int position) {
        // Example with 5 entries and both rows shown: getItemCount is 7, positions 0 and 6 are
        // empty, and positions 1 to 5 map to entries 0 to 4.
        if (!loadMoreNeed && !loadMoreBelowNeed) {
            return super.getItem(position);
        }
        if (loadMoreNeed && (position == 0)) {
            return Optional.empty();
        }
        if (loadMoreBelowNeed && (position == (getItemCount() - 1))) {
            return Optional.empty();
        }
        return super.getItem(loadMoreNeed ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // An empty list shows no load-more rows, and scheduleLoadMore returns early on it.
        if (itemCount == 0) {
            return 0;
        }
        if (loadMoreNeed) {
            itemCount += 1;
        }
        if (loadMoreBelowNeed) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // When the first display entry uses template 136, both load-more positions fall through to
        // the base view type instead of template 133.
        if (loadMoreNeed && (position == 0) && !hasLeadingCard136()) {
            return TEMPLATE_ID_LOAD_MORE;
        }
        if (loadMoreBelowNeed && (position == (getItemCount() - 1)) && !hasLeadingCard136()) {
            return TEMPLATE_ID_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int indexOfEntry(ViewEntry viewEntry) {
        if (!loadMoreNeed) {
            return super.indexOfEntry(viewEntry);
        }
        int index = mentries.indexOf(viewEntry);
        // -1 for a missing entry stays -1, while a found entry moves down one place, past the top
        // row.
        return index >= 0 ? index + 1 : index;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder h) {
        super.onViewAttachedToWindow(h);
        if (h instanceof PullLoadMoreViewHolder && !loadingMore) {
            // Layout position 0 is the top row; any other load-more holder is treated as the
            // bottom row.
            if (h.getLayoutPosition() == 0) {
                scheduleLoadMore();
            } else {
                scheduleLoadMoreLater();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public final void scheduleLoadMore() {
        if (getItemCount() == 0) {
            return;
        }
        // Set before posting, so holders attached during the 300 ms delay do not schedule again.
        loadingMore = true;
        if (loadMoreListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(this::tryLoadMore, LOAD_MORE_DELAY_TIME_MILLIS);
        }
    }

    public final void scheduleLoadMoreLater() {
        VaLog.debug(TAG, "onViewAttachedToWindow doRequestLoadMoreLater");
        // Unlike scheduleLoadMore, this neither sets loadingMore nor checks visibility before the
        // listener is called.
        AppExecutors.getHandler().postDelayed(this::requestLoadMoreLater, LOAD_MORE_DELAY_TIME_MILLIS);
    }
}
