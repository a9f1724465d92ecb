/*
 * Lays out the discovery page as one row per parallel tab group taken from a LayoutInfo. Each
 * row's view type is the tab id of the group's first tab, and that type picks the banner,
 * horizontal or rank holder. Every row inflates the same common layout. The holder receives the
 * click callback and, when its group has tabs, the tab list, row position and layout id.
 */
package com.huawei.hiscenario.ui.fragment.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.CardClickListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.holder.BannerViewHolder;
import com.huawei.hiscenario.ui.fragment.discovery.holder.DiscoverBaseViewHolder;
import com.huawei.hiscenario.ui.fragment.discovery.holder.HorizontalViewHolder;
import com.huawei.hiscenario.ui.fragment.discovery.holder.RankViewHolder;

import java.util.List;

public class DiscoveryMainAdapter extends RecyclerView.Adapter<DiscoverBaseViewHolder> {
    /**
     * Taken from LayoutInfo as is; a null list gives zero rows.
     */
    public List<LayoutInfo.ParallelTabs> parallelTabs;
    public long layoutId;
    public Context context;
    public CardClickListener callback;

    public DiscoveryMainAdapter(Context context, LayoutInfo layoutInfo, CardClickListener onClickListener) {
        this.context = context;
        this.parallelTabs = layoutInfo.getParallelTabs();
        this.layoutId = layoutInfo.getLayoutId();
        this.callback = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull DiscoverBaseViewHolder holder, int position) {
        // Safe to index because getItemCount reported the list size.
        List<TabInfo> tabInfoList = parallelTabs.get(position).getTabInfoList();
        // The listener is set on every bind, even for groups with no tabs.
        holder.setListener(callback);
        // For a null or empty tab list the holder's bind is skipped.
        if (CollectionUtils.isNotEmpty(tabInfoList)) {
            holder.bind(tabInfoList, position, layoutId);
        }
    }

    @Override
    public int getItemCount() {
        return parallelTabs != null ? parallelTabs.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first tab decides the row type. For example, a first tab id of 2 gives a
        // HorizontalViewHolder, and an empty group gives 0 and the empty holder.
        return CollectionUtils.isNotEmpty(parallelTabs.get(position).getTabInfoList())
                ? parallelTabs.get(position).getTabInfoList().get(0).getTabType().getTabId()
                : 0;
    }

    @NonNull
    @Override
    public DiscoverBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View baseView = LayoutInflater.from(context).inflate(
            R.layout.hiscenario_item_recycler_common, parent, false);
        // Types 1, 2 and 3 map to the banner, horizontal and rank holders. Type 0 and any other id
        // get a holder that shows nothing.
        switch (viewType) {
            case 1:
                return new BannerViewHolder(baseView, context);
            case 2:
                return new HorizontalViewHolder(baseView, context);
            case 3:
                return new RankViewHolder(baseView, context);
            default:
                return new DiscoverBaseViewHolder<Object>(baseView) {
                    @Override
                    public void bind(Object itemData, int position, long id) {
                    }
                };
        }
    }
}
