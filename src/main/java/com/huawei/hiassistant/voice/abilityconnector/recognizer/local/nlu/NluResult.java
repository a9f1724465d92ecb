package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Result JSON of the on-device NLU: the session it answers and a body with the recognised text.
 */
public class NluResult {
    private Session session;

    private NluResponseBody body;

    public Session getSession() {
        return session;
    }

    public NluResponseBody getBody() {
        return body;
    }

    /**
     * Body of an NLU result.
     */
    public static class NluResponseBody {
        private String text;

        public String getText() {
            return text;
        }
    }
}
