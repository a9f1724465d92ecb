/*
 * Gson bean holding authorization, task id and user id, the last under the key uid; it has no
 * accessors.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class UsageAmountReport {
    @SerializedName("authorization")
    private String authorization;
    @SerializedName("taskId")
    private String taskId;
    @SerializedName("uid")
    private String userId;
}
