/*
 * Gson bean for init-step data; only the task id under asrTaskId is exposed, while the part
 * minimum and maximum sizes stay as unread strings.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class InitResponseRectData {
    @SerializedName("asrTaskId")
    private String taskId;

    @SerializedName("nspPartMinSize")
    private String nspPartMinSize;

    @SerializedName("nspPartMaxSize")
    private String nspPartMaxSize;

    public String getTaskId() {
        return taskId;
    }
}
