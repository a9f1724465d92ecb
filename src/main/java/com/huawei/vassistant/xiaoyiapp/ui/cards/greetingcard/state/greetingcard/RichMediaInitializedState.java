/*
 * Marks the card as initialized and shows the loading view. It then cancels any transition still
 * queued for this entry and schedules a new one 200 ms later, which moves the client to its
 * thumbnail downloading state and hands it the same entry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.InitializedState;

/**
 * RichMedia卡片的初始化状态类
 */
public class RichMediaInitializedState extends InitializedState<ViewEntry> {
    public RichMediaInitializedState(AiGenerateImageClient<ViewEntry> client) {
        super(client);
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.i("SpringFestivalInitializedState", "spring handle viewEntry: {}", viewEntry);
        //更新当前状态  
        client.updateCurrentState(viewEntry, "initialized_state");
        //显示加载视图  
        client.showLoadingView();
        //移除该卡片已排队的请求  
        AppExecutors.getHandler().removeCallbacksAndMessages(getLoopRequestToken(viewEntry));
        //延迟转到缩略图下载状态  
        AppExecutors.getHandler().postDelayed(() -> moveToThumbnailDownloading(viewEntry),
                getLoopRequestToken(viewEntry), 200L);
    }

    private void moveToThumbnailDownloading(ViewEntry viewEntry) {
        //将状态转移到缩略图下载，并且发起一次
        client.setState(client.getThumbnailDownloadingState());
        // The state is switched first, and then the same entry is passed to the client's handle.
        client.handle(viewEntry);
    }
}
