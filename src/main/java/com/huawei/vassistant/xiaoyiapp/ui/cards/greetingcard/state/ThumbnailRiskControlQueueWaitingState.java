/*
 * Queue-waiting state for the thumbnail review: it records its name and delegates to
 * requestForWaitingInfo, which subclasses implement to ask for the waiting status.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 延时轮询缩略图结果状态
 */
public abstract class ThumbnailRiskControlQueueWaitingState<T> extends BaseAIGenerateImageState<T>{
    private static final String TAG = "ThumbnailRiskControlQueueWaitingState";

    /**
     * Protected so that subclass implementations of requestForWaitingInfo can reach the client.
     */
    protected final AiGenerateImageClient<T> client;

    public ThumbnailRiskControlQueueWaitingState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "thumbnail_greeting_card_risk_control_queue_waiting_state");
        requestForWaitingInfo(viewEntry);
    }

    /**
     * 发送延时轮询缩略图状态
     *
     * @param viewEntry 当前贺卡数据
     */
    public abstract void requestForWaitingInfo(T viewEntry);

}
