/*
 * Failure of the thumbnail risk review: it records the state name and posts the thumbnail
 * risk-failed view to the main thread. It sets no next state and offers no retry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 缩略图风控审核失败状态
 */
public class ThumbnailRiskControlFailedState<T> extends BaseAIGenerateImageState<T>{
    public final AiGenerateImageClient<T> client;

    public ThumbnailRiskControlFailedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailRiskControlFailedGreetingCardState", "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "thumbnail_greeting_card_risk_control_fail_state");
        // The view change is posted rather than called directly, so it runs on the main handler.
        AppExecutors.getMainHandler().post(client::showThumbnailRiskControlFailedView);
    }
}
