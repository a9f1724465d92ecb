/*
 * Shows the banner row of the discovery list. bindData rebuilds a scrolling BannerView from the
 * first TabInfo's cards, but only when the list or the screen type has changed. A banner item
 * click writes the tab and card details into the host DiscoveryFragment and then calls its
 * onCardClick. One static click time, shared by every banner holder, drops clicks that come within
 * one second of the last accepted click.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.ui.fragment.discovery.view.banner.BannerFactory;
import com.huawei.hiscenario.discovery.view.banner.BannerView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;

import java.util.List;
import java.util.Objects;

public class BannerViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    private static final long DOUBLE_CLICK_INTERVAL_MILLIS = 1_000L;

    /**
     * Static, so a click accepted on any banner holder blocks clicks on all of them for the
     * interval.
     */
    public static long lastClickTime;

    public final Context context;

    public final LinearLayout container;

    public List<TabInfo> tabInfos;

    public BannerView<DiscoveryCardInfo> bannerView;

    public ScreenType screenType;

    public BannerViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        container = FindBugs.cast(itemView);
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        updateBanners(data, position, layoutId);
    }

    public final void updateBanners(List<TabInfo> tabInfos, int tabPosition, long layoutId) {
        AutoScreenColumn col = new AutoScreenColumn(context);
        // Rebuild only on a new list (by equals) or a changed screen type, so rebinding the same
        // data keeps the running banner and its scroll position. On the first bind both stored
        // fields are null, so the check always passes.
        if (!Objects.equals(this.tabInfos, tabInfos) || !col.getScreenType().equals(this.screenType)) {
            this.screenType = col.getScreenType();
            this.tabInfos = tabInfos;
            container.removeAllViews();
            // Only the first TabInfo feeds the banner, so the list must not be empty.
            bannerView = BannerFactory.createBanner(context, tabInfos.get(0).getCardInfoList());
            bannerView.startScroll();
            bannerView.setOnItemClickListener(
                    (adapter, view, position) -> onBannerItemClick(tabPosition, tabInfos, adapter, view, position));
            container.addView(bannerView);
        }
    }

    /**
     * Debounce with a strict comparison. With the last accepted click at 0 ms, a click at 800 ms
     * is dropped (800 is not over 1000) and one at 1200 ms is accepted. Only accepted clicks move
     * lastClickTime. The fragment fields are set before onCardClick so they are in place when it
     * runs.
     */
    public final void onBannerItemClick(int tabPosition, List<TabInfo> recommendData, BaseQuickAdapter adapter,
            View view, int bannerPosition) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > DOUBLE_CLICK_INTERVAL_MILLIS) {
            TabInfo tabInfo = recommendData.get(0);
            DiscoveryFragment fragment = (DiscoveryFragment) host;
            FastLogger.info("BannerItemClick tabPosition is ={}", tabPosition);
            fragment.tabId = String.valueOf(tabInfo.getTabId());
            fragment.tabName = tabInfo.getTabName();
            fragment.templateId = String.valueOf(tabInfo.getCardInfoList().get(bannerPosition).getTemplateId());
            fragment.cardTitle = tabInfo.getCardInfoList().get(bannerPosition).getTitle();
            fragment.onCardClick(tabPosition, 0, bannerPosition, tabInfo);
            lastClickTime = currentTime;
        }
    }
}
