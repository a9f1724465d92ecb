/*
 * JSON body for a non-real-time ASR request. It extends BaseRequestBean, so the step handlers can
 * set a token on it and pass it to the request wrapper. Only command, businessType, audioFormat,
 * taskId and multipartInfo have setters. The usage report, ASR options, application info and
 * consumeDuration fields have none, so they stay at their defaults unless filled by reflection.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.common.BaseRequestBean;

public class NonRealTimeAsrRequestBody extends BaseRequestBean {
    @SerializedName("command")
    private String command;
    @SerializedName("businessType")
    private String businessType;
    @SerializedName("audioFormat")
    private String audioFormat;
    @SerializedName("asrTaskId")
    private String taskId;
    @SerializedName("usageAmountReport")
    private UsageAmountReport usageAmountReport;
    @SerializedName("asrOptions")
    private AsrOptions asrOptions;
    @SerializedName("multipartInfo")
    private MultipartInfo multipartInfo;
    @SerializedName("applicationInfo")
    private ApplicationInfo applicationInfo;
    @SerializedName("consumeDuration")
    private String consumeDuration;

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setMultipartInfo(MultipartInfo multipartInfo) {
        this.multipartInfo = multipartInfo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
