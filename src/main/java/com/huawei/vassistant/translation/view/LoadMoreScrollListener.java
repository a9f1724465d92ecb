/*
 * Scroll listener that pages in more rows when the last visible row of a LinearLayoutManager list
 * comes within threshold of the end. The id of the adapter's last entry is passed to getOffsetData
 * on a background pool. The result is then appended and announced on the RecyclerView's thread. An
 * atomic flag stops loads from overlapping: it is claimed before the task starts and cleared
 * either when there is no last entry or after the rows are appended.
 */
package com.huawei.vassistant.translation.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.simultaneous.dao.IdEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动加载更多
 *
 */
public abstract class LoadMoreScrollListener<ET extends IdEntry>
    extends RecyclerView.OnScrollListener {

    private static final String TAG = "LoadMoreScrollListener";

    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    private final BaseAdapter<ET, ? extends RecyclerView.ViewHolder> adapter;
    /**
     * A load starts once the item count minus the last visible position falls below this value.
     */
    private final int threshold;

    /**
     * Constructs
     *
     * @param adapter 必传，不可空
     * @param threshold 还剩多少item开始加载
     */
    public LoadMoreScrollListener(@NonNull BaseAdapter<ET, ? extends RecyclerView.ViewHolder> adapter, int threshold) {
        this.adapter = adapter;
        this.threshold = threshold;
    }

    /**
     * Called off the main thread with the id of the current last entry. It must return a list
     * rather than null, because its size is read at once.
     */
    public abstract List<ET> getOffsetData(int offsetId);

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 仅支持 LinearLayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int currentSum = adapter.getItemCount();

        // With 20 items, last visible position 17 and threshold 5, 20 - 17 = 3 starts a load. On
        // an empty list the position is -1, so 0 - (-1) = 1 starts one whenever threshold is above
        // 1.
        if (currentSum - position < threshold) {
            VaLog.info(TAG, "position {} currentSum {}", position, currentSum);
            // Only the scroll event that flips the flag from false to true starts a task; later
            // events return until the flag is cleared.
            if (!isLoading.compareAndSet(false, true)) {
                VaLog.d(TAG, "isLoading");
                return;
            }
            AppExecutors.multiPool.execute(() -> {
                // 获取下标位置的id
                ET idEntry = adapter.getItemByPosition(currentSum - 1);
                if (idEntry == null) {
                    isLoading.set(false);
                    return;
                }

                VaLog.info(TAG, "idEntry {} ", idEntry.getId());
                isLoading.set(true);
                List<ET> offsetData = getOffsetData(idEntry.getId());
                VaLog.info(TAG, "data size {} ", offsetData.size());
                // The append and the notifications run through post on the view's thread, and the
                // flag is freed only there, so no second load reads the old count.
                recyclerView.post(() -> {
                    adapter.appendList(offsetData);
                    isLoading.set(false);
                    // 新增的数量被 currentSum 减掉
                    int insertNum = adapter.getItemCount() - currentSum;
                    if (currentSum == 0) {
                        // 第一次加载数据，直接通盘更新
                        adapter.notifyDataSetChanged();
                    } else {
                        // 已存在数据，只通知新增部分
                        adapter.notifyItemRangeInserted(currentSum, insertNum);
                    }
                });

            }, TAG);
        }
    }
}
