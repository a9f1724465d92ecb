/*
 * Holds the events array of a text language detection response; Gson fills mEvents from the
 * "events" key and leaves it null when the key is absent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextLanguageDetectResponse extends ResponseBase {

    @SerializedName("events")
    private List<TextLanguageDetectResponseEvent> mEvents;

    public List<TextLanguageDetectResponseEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(List<TextLanguageDetectResponseEvent> events) {
        this.mEvents = events;
    }
}
