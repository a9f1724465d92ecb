/*
 * Holds a voice payload: a flag read from the JSON key needUploadResult, call parameters, and a
 * list of Response entries. Each is exposed through a getter and a setter with no validation.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phonebase.bean.audio.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice payload.
 *
 */
public class VoicePayload extends Payload {
    /**
     * Read from the JSON key needUploadResult. The setter is named setNeedUploadResult, while the
     * getter keeps the is prefix.
     */
    @SerializedName(value = "needUploadResult")
    private boolean isNeedUploadResult;

    private CallParams callParams;

    /**
     * A new instance starts with an empty list, so callers can add to it at once. setResponses
     * swaps in the given list by reference, null included.
     */
    private List<Response> responses = new ArrayList<>();

    public CallParams getCallParams() {
        return callParams;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public boolean isNeedUploadResult() {
        return isNeedUploadResult;
    }

    public void setCallParams(CallParams callParams) {
        this.callParams = callParams;
    }

    public void setNeedUploadResult(boolean needUploadResult) {
        isNeedUploadResult = needUploadResult;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
