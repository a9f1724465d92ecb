/*
 * Adds to Payload a markdown text string and a raw JsonObject of reference data, each with its own
 * getter and setter.
 */
package com.huawei.vassistant.payload;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 用大模型返回的markdown 指令信息
 */
public class MarkdownCardPayload extends Payload {
    /**
     * Starts as an empty string, so a fresh instance returns "" rather than null until setText
     * runs.
     */
    private String text = "";
    private JsonObject reference;

    public JsonObject getReference() {
        return reference;
    }

    public String getText() {
        return text;
    }

    public void setReference(JsonObject reference) {
        this.reference = reference;
    }

    public void setText(String text) {
        this.text = text;
    }
}
