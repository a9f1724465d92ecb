/*
 * Shows a ranking row on the discovery page. `bind` replaces the holder's content with a phone
 * rank view built from the whole tab list, and rank item taps are forwarded to the listener.
 * Rebinding the same list instance does nothing.
 */
package com.huawei.hiscenario.ui.fragment.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.view.rank.DynamicPhoneRankView;
import com.huawei.hiscenario.ui.fragment.discovery.view.rank.DynamicRankView;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RankViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    public LinearLayout container;

    public DynamicRankView rankView;

    public List<TabInfo> tabs;

    public Context context;

    public RankViewHolder(View view, Context context) {
        super(view);
        FindBugs.cast(view);
        container = (LinearLayout) view;
        this.context = context;
    }

    @Override
    public void bind(List<TabInfo> itemData, int position, long layoutId) {
        if (tabs == itemData) {
            return;
        }

        container.removeAllViews();

        tabs = itemData;

        rankView = new DynamicPhoneRankView(context, itemData, position, layoutId);
        rankView.setOnItemClickListener((adapter, cardView, index, typePosition) ->
            onRankItemClick(position, itemData, adapter, cardView, index, typePosition)
        );
        container.addView(rankView);
    }

    private void onRankItemClick(int position, List<TabInfo> tabInfo, BaseQuickAdapter adapter,
                                 IDiscoveryCard cardView, int index, int typeCategory) {
        // typeCategory, the last value from the rank view callback, selects which tab of the bound
        // list is reported. It must therefore be a valid index into that list.
        listener.onCardItemClick(position, typeCategory, index, tabInfo.get(typeCategory));
    }
}
