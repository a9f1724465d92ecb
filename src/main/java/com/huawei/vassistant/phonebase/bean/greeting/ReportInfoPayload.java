/*
 * Payload holding two strings, a feature and a moderation result, bound to the JSON keys feature
 * and moderationResult.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 上报的特征与审核结果数据
 *
 */
public class ReportInfoPayload extends Payload {
    /**
     * Neither field has an initializer, so both are null until set, unlike the empty-string
     * defaults of the other greeting beans.
     */
    @SerializedName("feature")
    private String feature;

    @SerializedName("moderationResult")
    private String moderationResult;

    public String getFeature() {
        return feature;
    }

    public String getModerationResult() {
        return moderationResult;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setModerationResult(String moderationResult) {
        this.moderationResult = moderationResult;
    }
}
