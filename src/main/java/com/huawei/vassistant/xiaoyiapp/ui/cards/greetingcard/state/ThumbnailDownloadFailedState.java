/*
 * Thumbnail download failure state. Handling posts the load-failed view to the main thread and
 * records no state name. A retry marks the template data as a retry, makes thumbnail downloading
 * the current state, and asks the client to download that entry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Optional;

/**
 * 缩略图下载失败状态
 */
public class ThumbnailDownloadFailedState<T> extends BaseAIGenerateImageState<T>
        implements AiGenerateImageDownloadFailState<T> {
    public final AiGenerateImageClient<T> client;

    public ThumbnailDownloadFailedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    private static void markRetryRequest(UiConversationCard.TemplateData templateData) {
        templateData.setKeyValue("retryRequest", "yes");
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailDownloadFailedState", "handle viewEntry: {}", viewEntry);
        // Posting defers the view change to the main handler; the client forwards it to its view
        // holder.
        AppExecutors.getMainHandler().post(client::showThumbnailLoadFailedView);
    }

    @Override
    public void retryDownload(T viewEntry) {
        VaLog.i("ThumbnailDownloadFailedState", "enter retryDownload");
        if(viewEntry instanceof ViewEntry){
            ViewEntry viewEntry1 = (ViewEntry)viewEntry;
            // A null card or null template data skips the mark; the state switch and the download
            // still run.
            Optional.of(viewEntry1).map(ViewEntry::getCard).map(UiConversationCard::getTemplateData)
                    .ifPresent(ThumbnailDownloadFailedState::markRetryRequest);
        }
        // The downloading state must be current before handleDownload, which acts only when the
        // current state accepts downloads.
        client.setState(client.getThumbnailDownloadingState());
        client.handleDownload(viewEntry);
    }
}
