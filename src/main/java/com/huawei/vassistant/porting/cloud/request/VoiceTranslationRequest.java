package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * VoiceTranslationRequest
 */
public class VoiceTranslationRequest extends RequestBase {
    /**
     * Voice request: the RequestBase fields plus an "events" list. The "events" key is dropped
     * from the JSON while this is null.
     */
    @SerializedName("events")
    public List<VoiceTranslationRequestEvent> mEvents;

    /**
     * Get request event.
     *
     * @return event list
     */
    public List<VoiceTranslationRequestEvent> getEvents() {
        return mEvents;
    }

    /**
     * Set request event.
     *
     * @param events event list
     */
    public void setEvents(List<VoiceTranslationRequestEvent> events) {
        mEvents = events;
    }
}
