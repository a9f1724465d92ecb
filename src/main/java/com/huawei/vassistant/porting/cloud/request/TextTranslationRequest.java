package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Text request: the RequestBase fields plus an "events" list of text events.
 */
public class TextTranslationRequest extends RequestBase {
    @SerializedName("events")
    public List<TextTranslationRequestEvent> mEvents;

    /**
     * Get request event.
     *
     * @return event list
     */
    public List<TextTranslationRequestEvent> getEvent() {
        return mEvents;
    }

    /**
     * Set request event.
     *
     * @param events event list
     */
    public void setEvent(List<TextTranslationRequestEvent> events) {
        // Keeps the caller's list reference. A null list drops the "events" key.
        mEvents = events;
    }
}
