package com.huawei.vassistant.transcription.ui.recyclerview;

/**
 * Callback for speaker clicks in a dialog.
 */
public interface DialogSpeakerOperationCallback {
    /**
     * Receives the speaker name rather than a record.
     */
    void onSpeakerClicked(String speaker);
}
