/*
 * Request body for image translation. It holds the contexts, session and version from RequestBase,
 * plus a list written under "events" whose entries carry image payloads.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudImageTranslationRequest extends RequestBase {
    @SerializedName("events")
    private List<CloudImageTranslationRequestEvent> mEvents;

    public List<CloudImageTranslationRequestEvent> getEvent() {
        return this.mEvents;
    }

    public void setEvent(List<CloudImageTranslationRequestEvent> events) {
        this.mEvents = events;
    }
}
