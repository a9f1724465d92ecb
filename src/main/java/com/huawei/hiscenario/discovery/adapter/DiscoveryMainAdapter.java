/*
 * Fills the discovery main page, one row per parallel-tabs group. A row's view type is the tab id
 * of its group's first tab. onCreateViewHolder maps that number to a holder class, and every
 * holder is built on the same inflated layout. onBindViewHolder gives the holder the listener, the
 * whole tab list, the row position and layoutId. Callers set parallelTabs and layoutId directly,
 * and a null parallelTabs counts as an empty list.
 */
package com.huawei.hiscenario.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.CardActionListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.holder.BannerViewHolder;
import com.huawei.hiscenario.discovery.holder.DiscoverBaseViewHolder;
import com.huawei.hiscenario.discovery.holder.EmptyViewHolder;
import com.huawei.hiscenario.discovery.holder.GoldenRegionHolder;
import com.huawei.hiscenario.discovery.holder.HorizontalViewHolder;
import com.huawei.hiscenario.discovery.holder.NoticeViewHolder;
import com.huawei.hiscenario.discovery.holder.NoviceViewHolder;
import com.huawei.hiscenario.discovery.holder.RankViewHolder;
import com.huawei.hiscenario.discovery.holder.SearchHotWordHolder;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;

public class DiscoveryMainAdapter extends RecyclerView.Adapter {

    /**
     * Row data, one group per row. A null list means zero rows.
     */
    public List<LayoutInfo.ParallelTabs> parallelTabs;

    public final Context context;

    /**
     * Passed unchanged to every holder's bindData.
     */
    public long layoutId;

    public final CardActionListener listener;

    public DiscoveryMainAdapter(Context context, CardActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void removeItem(int position) {
        // Null or empty lists and positions at or past the end are ignored, so removal never goes
        // out of range.
        if (parallelTabs == null || parallelTabs.size() <= 0 || parallelTabs.size() <= position) {
            return;
        }
        parallelTabs.remove(position);
        notifyItemRangeRemoved(position, 1);
        // Rows after the removed one move up by one, so they are rebound with their new positions.
        // For example, removing position 1 from 5 rows leaves 4, and positions 1 to 3 (count 3)
        // are marked changed.
        notifyItemRangeChanged(position, parallelTabs.size() - position);
    }

    @Override
    public final int getItemCount() {
        return parallelTabs != null ? parallelTabs.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // A group with no tabs gets type 0. That type falls to the default case in
        // onCreateViewHolder and gets an EmptyViewHolder.
        if (CollectionUtils.isNotEmpty(parallelTabs.get(position).getTabInfoList())) {
            return parallelTabs.get(position).getTabInfoList().get(0).getTabType().getTabId();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DiscoverBaseViewHolder viewHolder = (DiscoverBaseViewHolder) holder;
        List<TabInfo> tabInfoList = parallelTabs.get(position).getTabInfoList();
        // The host is set before the empty check, so even a holder left unbound gets the current
        // listener.
        viewHolder.host = this.listener;
        if (CollectionUtils.isNotEmpty(tabInfoList)) {
            viewHolder.bindData(tabInfoList, position, layoutId);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hiscenario_item_recycler_common, parent, false);
        final DiscoverBaseViewHolder viewHolder;
        // Ids 1 to 7 each pick a holder class. Any other id, including 0 from an empty group,
        // gives an EmptyViewHolder.
        switch (viewType) {
            case 1:
                viewHolder = new BannerViewHolder(context, view);
                break;
            case 2:
                viewHolder = new HorizontalViewHolder(context, view);
                break;
            case 3:
                viewHolder = new RankViewHolder(context, view);
                break;
            case 4:
                viewHolder = new NoticeViewHolder(context, view);
                break;
            case 5:
                viewHolder = new SearchHotWordHolder(context, view);
                break;
            case 6:
                viewHolder = new NoviceViewHolder(context, view);
                break;
            case 7:
                viewHolder = new GoldenRegionHolder(context, view);
                break;
            default:
                viewHolder = new EmptyViewHolder(view);
                break;
        }

        return viewHolder;
    }

}
