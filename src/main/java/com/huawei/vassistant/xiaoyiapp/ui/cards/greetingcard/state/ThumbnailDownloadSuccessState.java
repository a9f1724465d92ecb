/*
 * Final step after a thumbnail downloads: it records the success state name and lets the client's
 * downloadSuccess handle the entry, without setting a next state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 缩略图下载成功状态
 */
public class ThumbnailDownloadSuccessState<T> extends BaseAIGenerateImageState<T> {
    public final AiGenerateImageClient<T> client;

    public ThumbnailDownloadSuccessState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T viewEntry) {
        VaLog.d("ThumbnailDownloadSuccessState", "handle viewEntry: {}", viewEntry);
        // setStateAccordingToCurrentState has no case for this name, so restoring from it keeps
        // the existing state.
        ThumbnailDownloadSuccessState.this.client.updateCurrentState(viewEntry, "thumbnail_greeting_download_success_state");
        client.downloadSuccess(viewEntry);
    }
}
