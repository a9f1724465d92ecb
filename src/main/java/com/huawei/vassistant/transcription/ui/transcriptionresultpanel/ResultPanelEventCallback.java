package com.huawei.vassistant.transcription.ui.transcriptionresultpanel;

import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;

/**
 * ResultPanelEventCallback
 *
 */
public interface ResultPanelEventCallback {
    /**
     * Called when user touches a content piece
     *
     * @param contentId     content id
     */
    void onContentSelected(long contentId);

    /**
     * Called when user clicks to copy content to note
     *
     * @param content     TranscriptionResult
     */
    void onCopyToNoteClick(TranscriptionResult content);

    /**
     * Called when user click to see replacement
     */
    void onShowReplacementPreview();

    /**
     * Called when user clicks to confirm replacement
     */
    void onReplacementConfirmed();
}
