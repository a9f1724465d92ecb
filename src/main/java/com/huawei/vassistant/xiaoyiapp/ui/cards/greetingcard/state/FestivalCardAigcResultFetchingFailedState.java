/*
 * Failure state for fetching the generated image result. Handling records the state name and shows
 * the load-failed view. A retry marks the card's template data with a retry flag, switches the
 * client back to the result-fetching state, and passes the entry to handleDownload, which acts
 * only if that state accepts downloads.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Optional;

/**
 * 大模型生图结果获取失败状态
 */
public class FestivalCardAigcResultFetchingFailedState<T> extends BaseAIGenerateImageState<T>
        implements AiGenerateImageDownloadFailState<T> {
    public final AiGenerateImageClient<T> client;

    public FestivalCardAigcResultFetchingFailedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    /**
     * Sets "retryRequest" to "yes" in the template data, so the template records that this request
     * is a retry.
     */
    public static void markRetryRequest(UiConversationCard.TemplateData templateData) {
        templateData.setKeyValue("retryRequest", "yes");
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("FestivalCardAigcResultFetchingFailedState", "handle viewEntry: {}", viewEntry);
        client.updateCurrentState(viewEntry, "festival_card_aigc_fail_state");
        client.showRiskControlLoadFailedView();
    }

    @Override
    public void retryDownload(T viewEntry) {
        VaLog.d("FestivalCardAigcResultFetchingFailedState", "enter retryDownload");
        if(viewEntry instanceof ViewEntry){
            ViewEntry viewEntry1 = (ViewEntry)viewEntry;
            // Each map step stops on a null card or null template data, so such entries skip the
            // mark but still retry.
            Optional.of(viewEntry1).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
                    .ifPresent(FestivalCardAigcResultFetchingFailedState::markRetryRequest);
        }
        client.setState(client.getAigcResultFetchingState());
        client.handleDownload(viewEntry);
    }
}
