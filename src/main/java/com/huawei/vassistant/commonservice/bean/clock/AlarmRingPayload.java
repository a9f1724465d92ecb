/*
 * Payload for a ringing-alarm request, carrying a controlAction string, a delayTime, async and
 * upload flags, and a responseTextProvider that isNeedReplaceResponse compares with "APP".
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * AlarmRingPayload
 *
 */
public class AlarmRingPayload extends Payload {
    @SerializedName("async")
    private boolean isAsync;

    @SerializedName("uploadFlag")
    private boolean isUploadFlag;

    private int delayTime;

    /**
     * Both strings start as "" rather than null, so until set, isNeedReplaceResponse is false and
     * getControlAction returns "".
     */
    private String responseTextProvider = "";

    private String controlAction = "";

    public String getControlAction() {
        return controlAction;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public boolean isNeedReplaceResponse() {
        return "APP".equals(responseTextProvider);
    }

    public boolean isUploadFlag() {
        return isUploadFlag;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    public void setUploadFlag(boolean uploadFlag) {
        isUploadFlag = uploadFlag;
    }

    @Override
    public String toString() {
        // Prints all five fields, e.g. delayTime=0 and empty text for unset strings.
        return "AlarmRingStatePayload{"
                + ", async=" + isAsync
                + ", uploadFlag=" + isUploadFlag
                + ", delayTime=" + delayTime
                + ", controlAction=" + controlAction
                + ", responseTextProvider=" + responseTextProvider + '}';
    }
}
