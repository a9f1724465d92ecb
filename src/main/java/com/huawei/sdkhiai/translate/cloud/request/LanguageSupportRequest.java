/*
 * Request body asking which languages are supported. It holds the contexts, session and version
 * from RequestBase, plus a list of query events written under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageSupportRequest extends RequestBase {
    @SerializedName("events")
    private List<LanguageSupportRequestEvent> mEvents;

    public List<LanguageSupportRequestEvent> getEvents() {
        return this.mEvents;
    }

    public void setEvents(List<LanguageSupportRequestEvent> events) {
        this.mEvents = events;
    }
}
