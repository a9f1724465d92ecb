/*
 * Renders a bound tab list as one ranking view inside the holder's root LinearLayout. That child
 * is rebuilt only when the list or the current screen type differs from the last bind, and a card
 * click is passed to the hosting fragment along with the tab that its ranking index selects.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.view.rank.DynamicPhoneRankView;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;
import java.util.Objects;

public class RankViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    public final LinearLayout container;

    public final Context context;

    public DynamicPhoneRankView rankView;

    public ScreenType screenType;

    public List<TabInfo> tabs;

    public RankViewHolder(Context context, View view) {
        super(view);
        // The item view has to be a LinearLayout, because it serves as the container that rank
        // views are removed from and added to.
        this.container = FindBugs.cast(view);
        this.context = context;
    }

    @Override
    public final void bindData(List tabInfoList, int position, long layoutId) {
        bindRankView(tabInfoList, position, layoutId);
    }

    public final void bindRankView(List<TabInfo> tabInfoList, int position, long layoutId) {
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(this.context);
        // Objects.equals also treats two null lists as equal, so binding again with the same list
        // and the same screen type leaves the existing rank view in place.
        if (!Objects.equals(this.tabs, tabInfoList) || !autoScreenColumn.getScreenType().equals(this.screenType)) {
            this.screenType = autoScreenColumn.getScreenType();
            this.container.removeAllViews();
            this.tabs = tabInfoList;

            this.rankView = new DynamicPhoneRankView(this.context, tabInfoList, position, layoutId);
            // The listener keeps this bind's position and list. rankingId is used as an index into
            // that list, so it must be within the list's bounds, and host must be a
            // DiscoveryFragment for the cast to succeed.
            this.rankView.setOnItemClickListener((baseQuickAdapter, card, cardIndex, rankingId) -> {
                ((DiscoveryFragment) this.host).onCardClick(position,
                                        rankingId,
                                        cardIndex,
                                        tabInfoList.get(rankingId));
            });
            this.container.addView(this.rankView);
        }
    }
}
