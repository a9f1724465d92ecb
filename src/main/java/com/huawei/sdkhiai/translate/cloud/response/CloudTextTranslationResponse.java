/*
 * Models a text translation reply for Gson. ResponseBase supplies the error fields and session,
 * and the "events" array maps to a list of CloudTextTranslationResponseEvent. The accessors are
 * named getEvent and setEvent although they carry the whole list.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudTextTranslationResponse extends ResponseBase {
    @SerializedName("events")
    private List<CloudTextTranslationResponseEvent> mEvents;

    public List<CloudTextTranslationResponseEvent> getEvent() {
        return mEvents;
    }

    public void setEvent(List<CloudTextTranslationResponseEvent> events) {
        this.mEvents = events;
    }
}
