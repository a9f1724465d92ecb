package com.huawei.vassistant.transcription.ui.recyclerview;

import android.view.MotionEvent;

/**
 * operate speaker&content
 */
public interface SpeakerContentOperationCallback {
    /**
     * Called when the speaker of a record is clicked.
     *
     * @param record record
     */
    void onSpeakerClicked(TranscriptionRecord record);

    /**
     * Called when content is clicked.
     *
     * @param time time
     * @param length length
     */
    void onContentClicked(long time, int length);
    /**
     * Called when the AI summary is clicked.
     */
    void onAiSummaryClicked();
    /**
     * Called when the AI summary is long clicked.
     *
     * @param event event
     */
    void onAiSummaryLongClicked(MotionEvent event);
}
