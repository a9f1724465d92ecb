/*
 * Handles an uploaded image that passed risk control. handle picks the next thumbnail state from
 * the estimated queue time and passes the entry straight to it. Subclasses supply the estimate and
 * the loading text by overriding the two hooks, which return empty strings here.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.AiGenerateWaitingQueueUtil;

/**
 * 上传图片风控通过状态的基类
 * <p>
 * 根据预估排队时间切换到排队等待状态或缩略图风控中状态
 */
public abstract class UploadImageRiskControlPassState<T> extends BaseAIGenerateImageState<T> {
    private static final String TAG =  "UploadImageRiskControlPassGreetingCardState";

    protected final AiGenerateImageClient<T> client;

    public UploadImageRiskControlPassState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    /**
     * Hook for subclasses; unless overridden, this empty string is what isLongQueueTime receives.
     */
    public String getQueueEstimateTimeString() {
        return "";
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "upload_image_greeting_card_risk_control_pass_state");
        String queueEstimateTime = getQueueEstimateTimeString();
        VaLog.d(TAG, "queueEstimateTime is {}", queueEstimateTime);

        // A long queue leads to the queue-waiting state; otherwise the loading view is posted to
        // the main thread and the thumbnail risk-controlling state takes over.
        if (AiGenerateWaitingQueueUtil.isLongQueueTime(queueEstimateTime)) {
            client.setState(client.getThumbnailRiskControlQueueWaitingState());
        } else {
            // 如果排队时间较短, 直接显示加载圈圈
            AppExecutors.getMainHandler().post(() -> client.showLoadingQueueDataView(generateQueueDataText()));
            client.setState(client.getThumbnailRiskControllingState());
        }
        // Reached after setState in both branches, so the entry is handed on with the newly chosen
        // state already set.
        client.handle(viewEntry);
    }

    public String generateQueueDataText() {
        return "";
    }
}
