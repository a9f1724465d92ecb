package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.List;

/**
 * A learning event for the decision service, serialized as JSON: its id (success or failure), whether
 * the result came from the device, and the interactions it covers.
 */
public class DecisionLearnParam {
    private int eventId;

    private boolean isLocal;

    private List<EventInfo> eventInfo;

    public DecisionLearnParam setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public DecisionLearnParam setLocal(boolean isLocal) {
        this.isLocal = isLocal;
        return this;
    }

    public DecisionLearnParam setEventInfo(List<EventInfo> eventInfo) {
        this.eventInfo = eventInfo;
        return this;
    }

    /**
     * One interaction: when, its session and app, the spoken text, whether it came through the green
     * channel, and the intentions understood.
     */
    public static class EventInfo {
        private long timeStamp;

        private Session session;

        private String app;

        private String origText;

        private boolean isViaGreen;

        private JsonArray intentions;

        public EventInfo setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public EventInfo setSession(Session session) {
            this.session = session;
            return this;
        }

        public EventInfo setApp(String app) {
            this.app = app;
            return this;
        }

        public EventInfo setOrigText(String origText) {
            this.origText = origText;
            return this;
        }

        public EventInfo setViaGreen(boolean isViaGreen) {
            this.isViaGreen = isViaGreen;
            return this;
        }

        public EventInfo setIntentions(JsonArray intentions) {
            this.intentions = intentions;
            return this;
        }
    }
}
