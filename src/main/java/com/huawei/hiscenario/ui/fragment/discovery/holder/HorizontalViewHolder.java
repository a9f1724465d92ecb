/*
 * Shows one horizontally scrolling discovery card row, built from the first tab of the bound list.
 * It turns the row's events into listener calls: card taps, load-more requests tagged with the row
 * position, and a "more" button that opens the second-level discovery page. Card taps and
 * more-button taps share lastClickTime, so any tap within 500 ms of the last accepted one is
 * dropped. Before logging a click event and starting the activity, the more button checks network
 * connection, account login and network-service readiness, in that order.
 */
package com.huawei.hiscenario.ui.fragment.discovery.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.ui.fragment.discovery.view.DiscoveryCardView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class HorizontalViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    public LinearLayout container;

    public DiscoveryCardView<TabInfo, DiscoveryCardInfo> cardView;

    public List<TabInfo> tabs;

    // Time in milliseconds of the last accepted card or more-button tap; it starts at 0, so the
    // first tap always passes.
    public long lastClickTime;

    // Read once at construction and handed to every card view this holder creates.
    public int screenWidth;

    public Context context;

    public HorizontalViewHolder(View view, Context context) {
        super(view);
        FindBugs.cast(view);
        container = (LinearLayout) view;
        screenWidth = DensityUtils.getActualScreenWidthPixel(context);
        this.context = context;
    }

    private void onLoadMore(int tabPosition, int page) {
        listener.onHorizontalLoadMore(tabPosition, page);
    }

    private void onCardItemClick(int position, List<TabInfo> tabInfo, BaseQuickAdapter adapter, View view, int index) {
        long currentTime = System.currentTimeMillis();
        // Example: with lastClickTime at 10000, a tap at 10400 is ignored (400 is not above 500),
        // while a tap at 10600 is sent and becomes the new mark.
        if (currentTime - lastClickTime > 500) {
            listener.onTabCardClick(position, index, tabInfo.get(0));
            lastClickTime = currentTime;
        }
    }

    private void onMoreButtonClick(List<TabInfo> tabInfo, int position, long layoutId, TabInfo tabInfoCopy) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            TabInfo tabInfoClip = tabInfo.get(0);
            if (!WiFiUtil.isNetworkConnected(context)) {
                ToastHelper.showToast(R.string.hiscenario_network_no);
            } else if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            } else if (HiScenario.INSTANCE.isNetworkInit()) {
                String contentValue = BiUtils.getTabIdNameJson(String.valueOf(tabInfoClip.getTabId()), tabInfoClip.getTabName());
                // A first card of category 5 replaces the default tab id/name analytics JSON with
                // an object holding tab_id, tab_name and userType "ai-home"; an empty card list
                // keeps the default.
                boolean isAiHome = !tabInfoClip.getCardInfoList().isEmpty()
                    && tabInfoClip.getCardInfoList().get(0).getCategory() == 5;
                if (isAiHome) {
                    String topId = String.valueOf(tabInfoClip.getTabId());
                    String tabText = tabInfoClip.getTabName();
                    JsonObject contentJson = new JsonObject();
                    if (!TextUtils.isEmpty(topId)) {
                        contentJson.addProperty("tab_id", topId);
                    }
                    if (!TextUtils.isEmpty(tabText)) {
                        contentJson.addProperty("tab_name", tabText);
                    }
                    contentJson.addProperty("userType", "ai-home");
                    contentValue = contentJson.toString();
                }

                BiUtils.getHiScenarioClick("click_enter_discover_second_page", "page_discover_scenario", "", contentValue, "succ", "", "");
                Intent intent = new Intent(context, DiscoverySecondPageActivity.class);
                SafeIntent safeIntent = new SafeIntent(intent);
                // The activity starts only when the tab has at least one card, because the view
                // type extra is read from the first card; the click event above is logged either
                // way.
                if (tabInfoClip.getCardInfoList().size() > 0) {
                    safeIntent.putExtra("hiscenario_discovery_tab_view_type", tabInfoClip.getCardInfoList().get(0).getViewType());
                    safeIntent.putExtra("hiscenario_discovery_tab_view_position", position);
                    safeIntent.putExtra("hiscenario_discovery_tab_name", tabInfoClip.getTabName());
                    safeIntent.putExtra("hiscenario_discovery_tab_id", tabInfoClip.getTabId());
                    safeIntent.putExtra("hiscenario_discovery_layout_id", layoutId);
                    SafeIntentUtils.safeStartActivity(context, safeIntent);
                }
            } else {
                ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            }
            // The mark is updated even when a toast was shown instead of navigating, so a retry
            // within 500 ms of that toast is also ignored.
            lastClickTime = currentTime;
        }
    }

    @Override
    public void bind(List<TabInfo> itemData, int position, long layoutId) {
        // The same-instance check skips rebuilding when the adapter rebinds identical data. The
        // lambdas below capture this call's list, position and layoutId, so they stay tied to the
        // data bound here.
        if (tabs == itemData) {
            return;
        }

        container.removeAllViews();

        this.tabs = itemData;

        cardView = new DiscoveryCardView<>(context, itemData.get(0), screenWidth);
        cardView.setOnMoreBtnClickListener(tabInfo -> onMoreButtonClick(itemData, position, layoutId, tabInfo));
        cardView.setOnLoadMoreListener(cursor -> onLoadMore(position, cursor));
        cardView.getAdapter().setOnItemClickListener((adapter, view, index) -> onCardItemClick(position, itemData, adapter, view, index));
        container.addView(cardView);
    }
}
