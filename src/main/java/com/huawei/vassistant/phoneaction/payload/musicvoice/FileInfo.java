/*
 * Describes one file variant of a song: a quality label and a streaming code, mapped from the JSON
 * keys quality and streaming. MusicCardPayload compares the streaming codes as text to pick the
 * lowest one.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * 音乐信息
 *
 */
public class FileInfo {
    @SerializedName("quality")
    private String mQuality;

    @SerializedName("streaming")
    private String mStreaming;

    public String getQuality() {
        return mQuality;
    }

    public String getStreaming() {
        return mStreaming;
    }

    public void setQuality(String quality) {
        this.mQuality = quality;
    }

    public void setStreaming(String streaming) {
        this.mStreaming = streaming;
    }
}
