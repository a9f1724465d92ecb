/*
 * Models one text-to-speech response event as Gson parses it, where the "payload" object carries a
 * format and a language. A static helper pulls the payloads out of a whole list of such events.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTSResponseEvent extends EventBean {

    private static final String TAG = "TTSResponseEvent";

    @SerializedName("payload")
    private EventPayload mPayload;

    /**
     * Collects payloads in list order and skips events whose payload is null, so three events with
     * a null middle payload yield two entries. A null list gives an immutable empty list, and the
     * list itself must hold no null events, since each one is dereferenced.
     */
    public static List<EventPayload> getPayload(List<TTSResponseEvent> ttsResponseEvents) {
        if (ttsResponseEvents == null) {
            SDKNmtLog.err(TAG, "getPayload input is null.");
            return Collections.emptyList();
        }

        List<EventPayload> eventPayloads = new ArrayList<>();
        for (TTSResponseEvent ttsResponseEvent : ttsResponseEvents) {
            if (ttsResponseEvent.getPayload() == null) {
                SDKNmtLog.err(TAG, "getPayload is null.");
                continue;
            }
            eventPayloads.add(ttsResponseEvent.getPayload());
        }
        return eventPayloads;
    }

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload payload) {
        mPayload = payload;
    }

    public static class EventPayload {

        @SerializedName("format")
        private String mFormat;

        @SerializedName("language")
        private String mLanguage;

        public String getFormat() {
            return mFormat;
        }

        public String getLanguage() {
            return mLanguage;
        }

        public void setFormat(String format) {
            mFormat = format;
        }

        public void setLanguage(String language) {
            mLanguage = language;
        }
    }
}
