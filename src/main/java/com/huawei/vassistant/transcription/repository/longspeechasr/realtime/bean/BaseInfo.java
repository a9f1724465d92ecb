/*
 * One header-and-payload element of the contexts or events list in a real-time request. It has
 * setters only and is written out by Gson.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 请求实体-event or contexts
 *
 */
public class BaseInfo {
    @SerializedName("header")
    private HeaderContent header;

    @SerializedName("payload")
    private Payload payload;

    public void setHeader(HeaderContent header) {
        this.header = header;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
