/*
 * Top-level real-time reply parsed from each WebSocket text frame. asrType and asrResult are
 * read-only and stay null when they are missing from the JSON.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.common.BaseResponseBean;

/**
 * 实时语音返回实体
 *
 */
public class RealTimeAsrResponse extends BaseResponseBean {
    @SerializedName("asrType")
    private String asrType;

    @SerializedName("asrResult")
    private AsrResult asrResult;

    public AsrResult getAsrResult() {
        return asrResult;
    }

    public String getAsrType() {
        return asrType;
    }
}
