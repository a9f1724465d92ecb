/*
 * Start and end of speech, read from the snake_case keys start_of_speech and end_of_speech into
 * long fields. A missing key reads as 0.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 角色分离结果VadInfo
 *
 */
public class VadInfo {
    @SerializedName("end_of_speech")
    private long endOfSpeech;
    @SerializedName("start_of_speech")
    private long startOfSpeech;

    public long getEndOfSpeech() {
        return endOfSpeech;
    }

    public long getStartOfSpeech() {
        return startOfSpeech;
    }
}
