/*
 * Gson model of a server reply: an error code that reads as 0 when the key is absent, an error
 * message with no getter, and the list under context, whose first entry getRetData in the step
 * base class unpacks.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.common.BaseResponseBean;

import java.util.List;

public class NonRealTimeResponse extends BaseResponseBean {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("context")
    private List<NonRealTimeResponseContext> contexts;

    public int getErrorCode() {
        return errorCode;
    }

    public List<NonRealTimeResponseContext> getContexts() {
        return contexts;
    }
}
