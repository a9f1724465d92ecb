/*
 * Models a text-to-speech reply for Gson. ResponseBase supplies the error fields and session, and
 * the "events" array maps to a list of TTSResponseEvent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TTSInnerResponse extends ResponseBase {
    @SerializedName("events")
    private List<TTSResponseEvent> mEvents;

    public List<TTSResponseEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(List<TTSResponseEvent> events) {
        this.mEvents = events;
    }
}
