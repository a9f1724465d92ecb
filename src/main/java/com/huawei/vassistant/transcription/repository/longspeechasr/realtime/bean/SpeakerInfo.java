/*
 * Gson-mapped speaker-separation entry: a speaker number, a word, a speaker flag and VadInfo
 * timing. Missing numeric and boolean fields default to 0 and false, so a reply without a speaker
 * reads as speaker 0.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 角色分离结果
 *
 */

public class SpeakerInfo {
    @SerializedName("speaker")
    private int speaker;
    @SerializedName("vadInfo")
    private VadInfo vadInfo;
    @SerializedName("isSpeaker")
    private boolean isSpeaker;
    @SerializedName("word")
    private String word;

    public int getSpeaker() {
        return speaker;
    }

    public VadInfo getVadInfo() {
        return vadInfo;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public String getWord() {
        return word;
    }
}
