/*
 * Request body for voice translation. It holds the contexts, session and version from RequestBase,
 * plus a list of voice events written under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoiceTranslationRequest extends RequestBase {
    @SerializedName("events")
    private List<VoiceTranslationRequestEvent> mEvents;

    public List<VoiceTranslationRequestEvent> getEvents() {
        return this.mEvents;
    }

    public void setEvents(List<VoiceTranslationRequestEvent> events) {
        this.mEvents = events;
    }
}
