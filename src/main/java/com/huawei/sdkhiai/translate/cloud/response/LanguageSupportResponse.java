/*
 * Models a supported-languages reply for Gson: ResponseBase supplies the error fields and session,
 * and the "events" array maps to a list of LanguageSupportResponseEvent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 表示支持语言响应消息
 */
public class LanguageSupportResponse extends ResponseBase {

    /**
     * The field and accessors are spelled "evnets", but the annotation maps them to the JSON key
     * "events".
     */
    @SerializedName("events")
    private List<LanguageSupportResponseEvent> evnets;

    public List<LanguageSupportResponseEvent> getEvnets() {
        return evnets;
    }

    public void setEvnets(List<LanguageSupportResponseEvent> evnets) {
        this.evnets = evnets;
    }

}
