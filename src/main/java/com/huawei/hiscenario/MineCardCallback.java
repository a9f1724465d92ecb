package com.huawei.hiscenario;

import com.huawei.hiscenario.network.bean.discovery.WhetherToDisplayRecommendTips;
import com.huawei.hiscenario.service.bean.BaseSceneBean;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;

/**
 * What the mine page's presenter and commands ask of the page that shows the cards.
 */
public interface MineCardCallback {
    MineViewModel getViewModel();

    void hideProgress();

    void onCardRemoved(String sceneId);

    void onClassifySelected(BaseSceneBean bean);

    void onRecommendTipsLoaded(WhetherToDisplayRecommendTips removeTipsPop);

    void onDataSyncTipsLoaded(WhetherToDisplaySceneDataSyncTips recommendSceneTip);

    void onCardsLoaded(boolean success, boolean toAdd);

    void onCardsRefreshed(boolean success);

    void submitCardAction(String cardId, boolean enabledValue);

    void onCardClicked(String scenarioJsonString);

    void setPendingReload(boolean pendingReload);

    void onGoToDiscovery();

    void onSceneTabSelected(boolean isScenePage);
}
