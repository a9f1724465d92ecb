/*
 * Speech request body. It holds the contexts, session and version from RequestBase, plus a list of
 * speech events written under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ITTSRequest extends RequestBase {
    @SerializedName("events")
    private List<ITTSRequestEvent> mEvents;

    public List<ITTSRequestEvent> getEvents() {
        return this.mEvents;
    }

    public void setEvents(List<ITTSRequestEvent> events) {
        this.mEvents = events;
    }
}
