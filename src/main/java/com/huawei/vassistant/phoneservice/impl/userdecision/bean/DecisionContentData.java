/*
 * Pairs one recognition-platform Header with a Gson JsonObject payload to form a single entry of
 * DecisionContent. It is a mutable holder with no checks, and both fields are null until set.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision.bean;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

public class DecisionContentData {
    /**
     * 报文头
     */
    private Header header;

    /**
     * 有效负载
     */
    private JsonObject payload;

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setPayload(JsonObject payload) {
        this.payload = payload;
    }
}
