/*
 * Collects the callbacks that the mine page's shared logic uses to drive its host page: refresh
 * results, progress hiding, deletion, navigation to the discovery or detail page, and access to
 * the view model.
 */
package com.huawei.hiscenario.mine.interfaces;

import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;

import java.util.List;

/**
 * 我的页面集中处理事件
 *
 */
public interface IExecutor {
    /**
     * The deletion and sync-tip hooks throw UnsupportedOperationException by default, so they may
     * only be called on implementations that override them; batchUpdate instead does nothing by
     * default.
     */
    default void deletionFinish() {
        throw new UnsupportedOperationException();
    }

    void onRefreshFragmentsResult(boolean result, boolean isSysDataChanged);

    MineViewModel getViewModel();

    void hideProgressLayout();

    default void waitingForDeletionFinish(String operation, List<String> checkedIds, boolean isSysDataChanged) {
        throw new UnsupportedOperationException();
    }

    /**
     * Refreshes the cards after a batch update; pages without one (such as the single-device
     * page) ignore it.
     */
    default void batchUpdate() {
    }

    default void showSceneDataSyncTipsHandling(WhetherToDisplaySceneDataSyncTips callback) {
        throw new UnsupportedOperationException();
    }

    void jumpToDiscoveryPage();

    void deleteWithAnimation(String scenarioCardId);

    void startDetailPage(String scenarioCardId, ExecuteStatus deviceScenarioStatus, String sdkName);
}
