/*
 * Handles a greeting card's initialized state: it records the state, shows the loading view, and
 * after 200 ms passes the same entry on to the client's thumbnail-downloading state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;

/**
 * 春节贺卡初始状态，展示加载视图后延迟切换到缩略图下载状态
 */
public class SpringFestivalInitializedState extends InitializedState<ViewEntry> {

    public SpringFestivalInitializedState(AiGenerateImageClient<ViewEntry> client) {
        super(client);
    }

    /**
     * Runs from the delayed callback: it swaps the client's state first, then hands the entry back
     * to the client.
     */
    private void switchToThumbnailDownloading(ViewEntry viewEntry) {
        client.setState(client.getThumbnailDownloadingState());
        client.handle(viewEntry);
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.debug("SpringFestivalInitializedState", "spring handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "initialized_state");
        client.showLoadingView();

        // Clearing pending callbacks for this entry's token first means repeated handle calls
        // leave only one pending switch, and each call restarts the 200 ms wait.
        AppExecutors.getHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        AppExecutors.getHandler().postDelayed(() -> {
            switchToThumbnailDownloading(viewEntry);
        }, getLoopRequestToken(viewEntry), 200L);
    }
}
