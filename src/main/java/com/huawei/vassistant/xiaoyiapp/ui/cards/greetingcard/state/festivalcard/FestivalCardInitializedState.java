/*
 * Starts a festival card: handle records the initialized state and shows loading. After 200 ms on
 * the main handler, it switches the client to the AIGC result fetching state, so festival cards
 * poll for AIGC results before any thumbnail step.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;

/**
 * 节日图初始化状态类
 *
 */
public class FestivalCardInitializedState extends InitializedState<ViewEntry> {

    public FestivalCardInitializedState(AiGenerateImageClient<ViewEntry> client) {
        super(client);
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.debug("SpringFestivalInitializedState", "spring festival card handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "initialized_state");
        client.showLoadingView();
        // 清除上一次的延时任务
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        AppExecutors.getMainHandler().postDelayed(() -> proceedToFetching(viewEntry),
            getLoopRequestToken(viewEntry), 200L);
    }

    private void proceedToFetching(ViewEntry viewEntry) {
        // 状态机切换到 AIGC 结果轮询态
        client.setState(client.getAigcResultFetchingState());
        // Called after setState, so the fetching state's handle builds the file id string and
        // starts polling.
        client.handle(viewEntry);
    }

}
