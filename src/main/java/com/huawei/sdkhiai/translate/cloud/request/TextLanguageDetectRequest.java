/*
 * Request body for detecting a text's language. It holds the contexts, session and version from
 * RequestBase, plus a list of detection events written under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextLanguageDetectRequest extends RequestBase {
    @SerializedName("events")
    private List<TextLanguageDetectRequestEvent> mEvents;

    public List<TextLanguageDetectRequestEvent> getEvents() {
        return this.mEvents;
    }

    public void setEvents(List<TextLanguageDetectRequestEvent> events) {
        this.mEvents = events;
    }
}
