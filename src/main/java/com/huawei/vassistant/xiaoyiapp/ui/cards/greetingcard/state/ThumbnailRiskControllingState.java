/*
 * Thumbnail under risk review: it records its name, shows the loading view unless it is already
 * visible, then calls handleDefault, which subclasses can override to do the actual work.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 缩略图审核过程状态
 */
public class ThumbnailRiskControllingState<T> extends BaseAIGenerateImageState<T> {
    public final AiGenerateImageClient<T> client;

    public ThumbnailRiskControllingState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailRiskControllingState", "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "thumbnail_greeting_card_risk_controlling_state");
        // The visibility check avoids showing again a loading view that is already on screen.
        if (!client.judgeIsLoadingViewVisible()) {
            client.showLoadingView();
        }
        handleDefault(viewEntry);
    }

    /**
     * Hook that only logs here; subclasses supply the real behaviour.
     */
    public void handleDefault(T viewEntry) {
        VaLog.d("ThumbnailRiskControllingState", "default do nothing");
    }
}
