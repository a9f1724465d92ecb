/*
 * Handles an uploaded image that fails risk control: handle records the state name on the entry
 * through the client and shows the failed view, without setting any next state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 风控失败状态的基类
 */
public class UploadImageRiskControlFailState<T> extends BaseAIGenerateImageState<T> {
    private static final String TAG =  "UploadImageRiskControlFailGreetingCardState";

    public final AiGenerateImageClient<T> client;

    public UploadImageRiskControlFailState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "upload_image_greeting_card_risk_control_fail_state");
        client.showUploadImageRiskControlFailedView();
    }
}
