/*
 * Payload named Recognize in the UsageAmountReport namespace, with five string fields serialized
 * as reportType, taskId, reportDuration, uid and authorization.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * UsageAmountReportContext
 *
 */
public class UsageAmountReportContext implements Payload {
    /**
     * Each of these fields starts null, and the class declares no method that assigns any of them.
     */
    @SerializedName("reportType")
    private String reportType;

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("reportDuration")
    private String reportDuration;

    @SerializedName("uid")
    private String uid;

    @SerializedName("authorization")
    private String authorization;

    @Override
    public String getName() {
        return "Recognize";
    }

    @Override
    public String getNameSpace() {
        return "UsageAmountReport";
    }
}
