/*
 * Renders one discovery-page banner row. `bind` takes the row's tab list and rebuilds the holder's
 * LinearLayout around a new auto-scrolling banner made from the first tab's cards. Banner item
 * taps go to the listener inherited from the base holder. Rebinding with the same list instance is
 * skipped, so changed data must arrive as a new list object to refresh the view.
 */
package com.huawei.hiscenario.ui.fragment.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.view.banner.BannerFactory;
import com.huawei.hiscenario.discovery.view.banner.BannerView;

import java.util.HashMap;
import java.util.List;

/**
 * BannerViewHolder: The Banner view used on discovery page.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BannerViewHolder extends DiscoverBaseViewHolder {
    // Maps each adapter position to the first tab bound there; this class only adds entries,
    // overwriting the previous tab at a reused position.
    public HashMap<Integer, TabInfo> tabMap = new HashMap<>();

    public List<TabInfo> tabs;

    public BannerView<DiscoveryCardInfo> banner;

    public LinearLayout container;

    public Context context;

    public BannerViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        FindBugs.cast(view);
        container = (LinearLayout) view;
    }

    @Override
    public void bind(Object itemData, int position, long layoutId) {
        bindTabs((List<TabInfo>) itemData, position);
    }

    private void onBannerItemClick(int position, List<TabInfo> tabInfoList, BaseQuickAdapter adapter, View view, int index) {
        // Only the first tab is reported, the same one whose cards fill the banner; setListener
        // must have been called before any tap arrives.
        listener.onBannerClick(position, index, tabInfoList.get(0));
    }

    public void bindTabs(List<TabInfo> tabInfos, int position) {
        if (tabs == tabInfos) {
            return;
        }

        this.tabs = tabInfos;
        container.removeAllViews();
        // Assumes a non-empty tab list; each real rebind creates a fresh banner, replacing the one
        // removed above.
        banner = BannerFactory.createBanner(context, tabInfos.get(0).getCardInfoList());
        banner.startScroll();
        tabMap.put(position, tabInfos.get(0));
        banner.setOnItemClickListener((adapter, view, index) -> onBannerItemClick(position, tabInfos, adapter, view, index));
        container.addView(banner);
    }
}
