/*
 * Passed thumbnail review: it records its name, makes thumbnail downloading the current state, and
 * hands the entry on through client.handle.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 缩略图风控审核通过状态
 */
public class ThumbnailRiskControlPassState<T> extends BaseAIGenerateImageState<T> {
    public final AiGenerateImageClient<T> client;

    public ThumbnailRiskControlPassState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailRiskControlPassGreetingCardState", "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "thumbnail_greeting_card_risk_control_pass_state");
        // Order matters here, because client.handle runs the state that is current when its posted
        // task executes.
        client.setState(client.getThumbnailDownloadingState());
        client.handle(viewEntry);
    }
}
