/*
 * Gson bean for one speaker entry: a word, a speaker id under the key speaker, a flag and VAD
 * data. getVadInfo returns the raw vadInfo string, while the nested VadInfo class declares fields
 * for the start_of_speech and end_of_speech keys.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class SpeakerInfo {
    @SerializedName("word")
    private String word;
    @SerializedName("speaker")
    private int speakerId;
    @SerializedName("isSpeaker")
    private boolean isSpeaker;
    @SerializedName("vadInfo")
    private String vadInfo;

    public int getSpeakerId() {
        return speakerId;
    }

    public String getVadInfo() {
        return vadInfo;
    }
    public class VadInfo {
        @SerializedName("start_of_speech")
        private int startOfSpeech;
        @SerializedName("end_of_speech")
        private int endOfSpeech;
    }
}
