/*
 * Triggers paged loading of call records as the user scrolls near the end of a linear list. Once
 * fewer than threshold items remain past the last visible one, it fetches the next page on a
 * background pool, using the last loaded record's call id as the cursor. It then appends the rows
 * and notifies the adapter on the main thread. The isLoading flag keeps one load in flight from
 * the trigger until that append has run, and subclasses supply the query through getOffsetData.
 */
package com.huawei.vassistant.callassistant.setting.record;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分页加载监听器
 *
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final CallRecordAdapter adapter; // RecyclerView的适配器
    private final int threshold; // 触发加载的阈值，滚动到列表底部之前剩余的项数
    private final AtomicBoolean isLoading = new AtomicBoolean(false);
    private static final String TAG = "LoadMoreScrollListener";
    
    /**
     * 构造函数
     *
     * @param adapter RecyclerView的适配器
     * @param threshold 触发加载的阈值
     */
    public LoadMoreScrollListener(@NonNull CallRecordAdapter adapter, int threshold) {
        this.adapter = adapter;
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (isLoading.get()) {
            VaLog.d(TAG, "isLoading");
            return;
        }
        
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layouts other than LinearLayoutManager never trigger loading.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // A load starts when total items minus the last visible position is under threshold and
        // compareAndSet wins: with 20 items, threshold 5 and last visible 16, 4 remain, so one
        // scroll event starts a load.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        
        // 获取最后一个可见项的位置
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        
        // 获取总项数
        int totalItemCount = adapter.getItemCount();
        
        // 检查是否需要加载更多数据
        if (totalItemCount - lastVisibleItem < threshold && isLoading.compareAndSet(false, true)) {
            // 执行加载更多数据的操作
            AppExecutors.multiPool.execute(() -> {
                isLoading.set(true);
                // An empty list clears the flag and loads nothing, since there is no cursor to
                // page from.
                CallRecordBean currentBean = adapter.getRecord(adapter.getItemCount() - 1);
                if (currentBean == null) {
                    isLoading.set(false);
                    return;
                }
                // getOffsetData runs on the background thread.
                List<CallRecordBean> moreData = getOffsetData(currentBean.getCallId());
                // 加载完成后更新适配器数据
                AppExecutors.getMainHandler().post(() -> {
                    adapter.appendList(moreData);
                    // totalItemCount was captured before the load, so the new rows are announced
                    // starting at that position.
                    int addedItems = adapter.getItemCount() - totalItemCount;
                    if (totalItemCount == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(totalItemCount, addedItems);
                    }
                    // Cleared only after the append, so no new load can start from counts that
                    // miss the new rows.
                    isLoading.set(false);
                });
            }, TAG);
        }
    }

    /**
     * 查询偏移量的数据库数据
     *
     * @param callId 上一项的的key
     * @return 加载的数据
     */
    public abstract List<CallRecordBean> getOffsetData(long callId);
}
