/*
 * Shows a horizontally scrolling card row of the discovery list. It rebuilds a DiscoveryCardView
 * from the first TabInfo when the list or the screen type changes, and wires three callbacks: item
 * click, load more and the more button. Item clicks and more clicks share one static click time.
 * Item clicks fill the host DiscoveryFragment's fields and call onCardClick. Load more asks the
 * fragment's view model for the next page. More checks network, login and network initialisation
 * in that order, logs a BI event and opens DiscoverySecondPageActivity with the tab's details.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.discovery.view.DiscoveryCardView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Objects;

public class HorizontalViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    private static final long DOUBLE_CLICK_INTERVAL_MILLIS = 1_000L;

    // 上次点击时间，用于防止重复点击
    public static long lastClickTime;

    public final LinearLayout container;

    /**
     * Set in the constructor. The card view is built from a fresh width measurement, not from this
     * field.
     */
    public final int screenWidth;

    public final Context context;

    public List<TabInfo> tabInfos;

    public DiscoveryCardView<TabInfo, DiscoveryCardInfo> cardView;

    public ScreenType screenType;

    public HorizontalViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        container = FindBugs.cast(itemView);
        // Measured once; a rebuild measures the current width again for the new card view.
        screenWidth = DensityUtils.getActualScreenWidthPixel(context);
        this.context = context;
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        updateHorizontal(data, position, layoutId);
    }

    public final void updateHorizontal(List<TabInfo> tabInfos, int tabPosition, long layoutId) {
        AutoScreenColumn col = new AutoScreenColumn(context);
        // Rebuild only on a new list or a changed screen type. On the first bind the null stored
        // fields make this pass.
        if (!Objects.equals(this.tabInfos, tabInfos) || !col.getScreenType().equals(this.screenType)) {
            this.screenType = col.getScreenType();
            this.tabInfos = tabInfos;
            container.removeAllViews();
            // Only the first TabInfo is shown, so the list must have at least one entry.
            cardView = new DiscoveryCardView<>(context, tabInfos.get(0),
                    DensityUtils.getActualScreenWidthPixel(context));
            cardView.setOnMoreBtnClickListener(tabInfo -> onMoreClick(tabInfos, tabPosition, layoutId, tabInfo));
            cardView.setOnLoadMoreListener(pageIndex -> onLoadMore(tabPosition, pageIndex));
            cardView.getAdapter()
                    .setOnItemClickListener(
                            (adapter, view, position) -> onHorizontalItemClick(tabPosition, tabInfos, adapter, view,
                                    position));
            container.addView(cardView);
        }
    }

    /**
     * Skipped entirely when the app context reports a wise scenario. Otherwise the fragment's view
     * model loads the requested page, and its cardHandler receives the result.
     */
    public final void onLoadMore(int tabPosition, int pageIndex) {
        if (!AppUtils.isWiseScenario(AppUtils.getAppContext())) {
            DiscoveryFragment fragment = (DiscoveryFragment) host;
            FastLogger.info("onHorizontalLoadMoreClick tabPosition is={}", tabPosition);
            fragment.viewModel.loadTabCards(tabPosition, fragment.cardHandler, pageIndex);
        }
    }

    /**
     * Strict debounce: a click more than 1000 ms after the last accepted one passes. The card
     * position indexes the first tab's card list.
     */
    public final void onHorizontalItemClick(int tabPosition, List<TabInfo> recommendData, BaseQuickAdapter adapter,
            View view, int cardPosition) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > DOUBLE_CLICK_INTERVAL_MILLIS) {
            TabInfo tabInfo = recommendData.get(0);
            DiscoveryFragment fragment = (DiscoveryFragment) host;
            fragment.tabId = String.valueOf(tabInfo.getTabId());
            fragment.tabName = tabInfo.getTabName();
            fragment.templateId = String.valueOf(tabInfo.getCardInfoList().get(cardPosition).getTemplateId());
            fragment.cardTitle = tabInfo.getCardInfoList().get(cardPosition).getTitle();
            fragment.onCardClick(tabPosition, 0, cardPosition, tabInfo);
            lastClickTime = currentTime;
        }
    }

    /**
     * Unlike item clicks, this uses >= and updates lastClickTime on every tap, accepted or not.
     * Steady tapping therefore keeps it blocked: taps at 0, 600 and 1200 ms after an accepted one
     * are all dropped, because each tap is only 600 ms after the previous one. Because the click
     * time is shared, this also delays the next item click.
     */
    public final void onMoreClick(List<TabInfo> recommendData, int tabPosition, long layoutId, TabInfo tabInfo) {
        long currentTime = System.currentTimeMillis();
        boolean isClick = currentTime - lastClickTime >= DOUBLE_CLICK_INTERVAL_MILLIS;
        lastClickTime = currentTime;

        if (isClick) {
            TabInfo firstTabInfo = recommendData.get(0);
            // Each failed check shows its own toast and stops. Only when all three pass is the BI
            // event logged and the intent built.
            if (!WiFiUtil.isNetworkConnected(context)) {
                ToastHelper.showToast(R.string.hiscenario_network_no);
            } else if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            } else if (!HiScenario.INSTANCE.isNetworkInit()) {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            } else {
                BiUtils.getHiScenarioClick("click_enter_discover_second_page", "page_discover_scenario", "",
                        BiUtils.getTabIdNameJson(String.valueOf(firstTabInfo.getTabId()), firstTabInfo.getTabName()),
                        "succ", "", "");
                Intent jumpIntent = new Intent(context, DiscoverySecondPageActivity.class);
                SafeIntent mSafeIntent = new SafeIntent(jumpIntent);
                // When the first tab has no cards, the BI event has already been logged but no
                // activity is started. The view type is taken from the first card.
                if (firstTabInfo.getCardInfoList().size() > 0) {
                    mSafeIntent.putExtra("hiscenario_discovery_tab_view_type",
                            firstTabInfo.getCardInfoList().get(0).getViewType());
                    mSafeIntent.putExtra("hiscenario_discovery_tab_view_position", tabPosition);
                    mSafeIntent.putExtra("hiscenario_discovery_tab_name", firstTabInfo.getTabName());
                    mSafeIntent.putExtra("hiscenario_discovery_tab_id", firstTabInfo.getTabId());
                    mSafeIntent.putExtra("hiscenario_discovery_layout_id", layoutId);
                    SafeIntentUtils.safeStartActivity(context, mSafeIntent);
                }
            }
        }
    }
}
