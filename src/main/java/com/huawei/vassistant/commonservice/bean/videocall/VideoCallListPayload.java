/*
 * Payload holding a template type string plus two Gson JsonObject trees, the template content and
 * the page-turning info, kept as raw JSON rather than mapped to typed classes. Setters store the
 * given objects themselves, so edits through either reference are seen by both.
 */
package com.huawei.vassistant.commonservice.bean.videocall;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class VideoCallListPayload extends Payload {
    private JsonObject templateContent;
    private String templateType;
    private JsonObject turnPageInfo;

    public JsonObject getTemplateContent() {
        return this.templateContent;
    }

    public String getTemplateType() {
        return this.templateType;
    }

    public JsonObject getTurnPageInfo() {
        return this.turnPageInfo;
    }

    public void setTemplateContent(JsonObject templateContent) {
        this.templateContent = templateContent;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setTurnPageInfo(JsonObject turnPageInfo) {
        this.turnPageInfo = turnPageInfo;
    }
}
