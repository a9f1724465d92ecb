/*
 * State for a failed download of thumbnail risk-control results. Handling records its state name
 * and shows the load-failed view. A retry flags the card's template data, returns the client to
 * the thumbnail risk-controlling state and requests a download, which that state performs only if
 * it implements the downloading interface.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Optional;

/**
 * 缩略图风控审核下载失败状态
 */
public class ThumbnailRiskControlDownloadFailedState<T> extends BaseAIGenerateImageState<T>
        implements AiGenerateImageDownloadFailState<T> {
    public final AiGenerateImageClient<T> client;

    public ThumbnailRiskControlDownloadFailedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    /**
     * Writes the "retryRequest" flag with value "yes" into the template data.
     */
    private static void markRetryRequest(UiConversationCard.TemplateData templateData) {
        templateData.setKeyValue("retryRequest", "yes");
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailRiskControlFailedGreetingCardState", "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "thumbnail_greeting_card_risk_control_download_fail_state");
        client.showRiskControlLoadFailedView();
    }

    @Override
    public void retryDownload(T viewEntry) {
        VaLog.d("ThumbnailRiskControlFailedGreetingCardState", "enter retryDownload");
        if(viewEntry instanceof ViewEntry){
            ViewEntry viewEntry1 = (ViewEntry) viewEntry;
            // An entry that is not a platform ViewEntry, or that lacks a card or template data,
            // gets no flag but still retries.
            Optional.of(viewEntry1).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
                    .ifPresent(ThumbnailRiskControlDownloadFailedState::markRetryRequest);
        }
        client.setState(client.getThumbnailRiskControllingState());
        client.handleDownload(viewEntry);
    }
}
