/*
 * Shows the novice row of the discovery list as a PhoneNoviceView built from the first tab's
 * cards. It rebuilds only when the list or the screen type changes. Card taps fill the host
 * DiscoveryFragment's fields and call onCardClick, with no debounce. The view's button actions
 * either batch-add all the card templates through NetworkService, with results going to the
 * fragment's cardHandler, or remove the row from the fragment's adapter and store a flag so the
 * novice tab is no longer shown.
 */
package com.huawei.hiscenario.discovery.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.BatchAddCallback;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.discovery.DiscoveryFragment;
import com.huawei.hiscenario.discovery.view.novice.NoviceView;
import com.huawei.hiscenario.discovery.view.novice.PhoneNoviceView;
import com.huawei.hiscenario.service.bean.BatchCardReq;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.network.service.NetworkService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoviceViewHolder extends DiscoverBaseViewHolder<List<TabInfo>> {
    public final Context context;

    public final LinearLayout container;

    public List<TabInfo> tabInfos;

    public PhoneNoviceView noviceView;

    public ScreenType screenType;

    public NoviceViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        container = FindBugs.cast(itemView);
    }

    @Override
    public final void bindData(List data, int position, long layoutId) {
        updateNovice(data, position, layoutId);
    }

    public final void updateNovice(List<TabInfo> tabInfos, int tabPosition, long layoutId) {
        AutoScreenColumn col = new AutoScreenColumn(context);
        // New list or changed screen type triggers a rebuild. On the first bind the null stored
        // fields always pass.
        if (!Objects.equals(this.tabInfos, tabInfos) || !col.getScreenType().equals(this.screenType)) {
            this.screenType = col.getScreenType();
            this.tabInfos = tabInfos;
            container.removeAllViews();
            noviceView = new PhoneNoviceView<DiscoveryCardInfo>(context, tabInfos.get(0).getCardInfoList());
            noviceView.setOnItemClickListener(
                    (adapter, view, position) -> onNoviceItemClick(tabPosition, tabInfos, adapter, view, position));
            // The cast picks the NoviceView button-listener overload for the lambda, rather than
            // View's click listener.
            noviceView.setOnClickListener(
                    (NoviceView.OnButtonClickListener) noviceAction -> onNoviceAction(tabPosition, tabInfos,
                            noviceAction));
            container.addView(noviceView);
        }
    }

    /**
     * Unlike the other holders, this click has no debounce, so repeated taps each call
     * onCardClick.
     */
    public final void onNoviceItemClick(int tabPosition, List<TabInfo> recommendData, BaseQuickAdapter adapter,
            View view, int cardPosition) {
        TabInfo tabInfo = recommendData.get(0);
        DiscoveryFragment fragment = (DiscoveryFragment) host;
        FastLogger.info("NoviceItem tabPosition is ={}", tabPosition);
        fragment.tabId = String.valueOf(tabInfo.getTabId());
        fragment.tabName = tabInfo.getTabName();
        fragment.templateId = String.valueOf(tabInfo.getCardInfoList().get(cardPosition).getTemplateId());
        fragment.cardTitle = tabInfo.getCardInfoList().get(cardPosition).getTitle();
        fragment.onCardClick(tabPosition, 0, cardPosition, tabInfo);
    }

    /**
     * Action strings other than "BATCHADD" and "CANCEL" do nothing.
     */
    public final void onNoviceAction(int tabPosition, List<TabInfo> recommendData, String noviceAction) {
        List<DiscoveryCardInfo> cardInfoList = recommendData.get(0).getCardInfoList();
        DiscoveryFragment fragment = (DiscoveryFragment) host;
        if (noviceAction.equals("BATCHADD")) {
            DiscoveryFragment.CardHandler cardHandler = fragment.cardHandler;
            // Template ids keep the card order. Three cards give three ids and one request; a
            // single card gives no request.
            ArrayList<String> templateIds = new ArrayList<>(cardInfoList.size());
            for (DiscoveryCardInfo cardInfo : cardInfoList) {
                templateIds.add(String.valueOf(cardInfo.getTemplateId()));
            }
            // 至少两个场景才批量添加
            if (templateIds.size() >= 2) {
                NetworkService.proxy()
                        .batchAddDeviceRecommendScene(BatchCardReq.builder()
                                .templateIdList(templateIds)
                                .notNeedJudgetemplateId(true)
                                .build())
                        .enqueue(new BatchAddCallback(cardHandler, tabPosition));
            }
            // This BI click is logged whether or not the batch request was sent.
            BiUtils.getHiScenarioClick("click_discover_novice_add_all_scenario", "page_discover_scenario", "", "",
                    "succ", "", "");
        } else if (noviceAction.equals("CANCEL")) {
            // Removes this row by its list position, and the stored flag keeps the novice tab
            // hidden after that.
            fragment.adapter.removeItem(tabPosition);
            BiUtils.getHiScenarioClick("click_discover_novice_cancel_scenario", "page_discover_scenario", "", "",
                    "succ", "", "");
            SpUtils.setShowNoviceTab(false);
        }
    }
}
