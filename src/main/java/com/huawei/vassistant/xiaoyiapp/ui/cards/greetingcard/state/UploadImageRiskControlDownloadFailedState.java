/*
 * Handles the risk-control download-failed state of an uploaded image. handle records the state
 * name on the entry through the client and shows the risk-control load-failed view. retryDownload
 * marks the card's template data as a retry, puts the client back into the upload-image
 * risk-controlling state and then asks the client to download again, so the retry runs with that
 * state already set.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Optional;

/**
 * 风控下载失败状态的基类
 */
public class UploadImageRiskControlDownloadFailedState<T> extends BaseAIGenerateImageState<T> implements
    AiGenerateImageDownloadFailState<T> {
    private static final String TAG =  "UploadImageRiskControlDownloadFailedGreetingCardState";

    public final AiGenerateImageClient<T> client;

    public UploadImageRiskControlDownloadFailedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "upload_image_greeting_card_risk_control_download_fail_state");
        client.showRiskControlLoadFailedView();
    }

    @Override
    public void retryDownload(T viewEntry) {
        VaLog.d(TAG, "enter retryDownload");
        // Only a ViewEntry carries a card, so for any other T the retry flag is skipped, but the
        // state switch and download still happen.
        if (viewEntry instanceof ViewEntry) {
            // Optional.map stops at a null card or null template data, so the flag is written only
            // when both exist.
            Optional.of((ViewEntry) viewEntry).map(ViewEntry::getCard).map(
                UiConversationCard::getTemplateData).ifPresent(data -> addRetryRequestFlag(data));
        }
        client.setState(client.getUploadImageRiskControllingState());
        client.handleDownload(viewEntry);
    }

    /**
     * 给屏显数据打上重试标签
     *
     * @param data 屏显数据
     */
    private static void addRetryRequestFlag(UiConversationCard.TemplateData data) {
        data.setKeyValue("retryRequest", "yes");
    }
}
