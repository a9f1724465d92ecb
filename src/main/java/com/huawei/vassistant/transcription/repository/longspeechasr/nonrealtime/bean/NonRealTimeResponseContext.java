/*
 * One entry of a reply's context list; retData is itself JSON text, which the step base class
 * parses again into a typed bean.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class NonRealTimeResponseContext {
    @SerializedName("asrTaskId")
    private String taskId;
    @SerializedName("retType")
    private String retType;
    @SerializedName("retData")
    private String retData;

    public String getRetData() {
        return retData;
    }
}
