/*
 * Starts a display-image card: handle records the initialized state and shows loading. After 200
 * ms on the main handler, it switches the client to the thumbnail downloading state and passes the
 * entry to it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.displaycard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;

/**
 * 展示图卡片初始化状态
 *
 */
public class DisplayImageInitializedState extends InitializedState<ViewEntry> {

    public DisplayImageInitializedState(AiGenerateImageClient<ViewEntry> client) {
        super(client);
        VaLog.d("DisplayImageInitializedState", "DisplayImageInitializedState");
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        client.updateCurrentState(viewEntry, "initialized_state");
        client.showLoadingView();
        // 清除上一次的延时任务
        AppExecutors.getMainHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        AppExecutors.getMainHandler().postDelayed(() -> proceedToDownloading(viewEntry),
            getLoopRequestToken(viewEntry), 200L);
    }

    public final void proceedToDownloading(ViewEntry viewEntry) {
        // 状态机切换到下载态
        client.setState(client.getThumbnailDownloadingState());
        // Called after setState, so the entry is handled by the downloading state.
        client.handle(viewEntry);
    }
}
