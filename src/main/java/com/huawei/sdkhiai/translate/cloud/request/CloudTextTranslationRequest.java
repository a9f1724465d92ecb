/*
 * Request body for text translation. It holds the contexts, session and version from RequestBase,
 * plus a list written under "events" whose entries carry text payloads.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudTextTranslationRequest extends RequestBase {
    @SerializedName("events")
    private List<CloudTextTranslationRequestEvent> mEvents;

    public List<CloudTextTranslationRequestEvent> getEvent() {
        return this.mEvents;
    }

    public void setEvent(List<CloudTextTranslationRequestEvent> events) {
        this.mEvents = events;
    }
}
