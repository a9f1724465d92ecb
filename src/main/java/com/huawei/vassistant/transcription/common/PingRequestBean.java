package com.huawei.vassistant.transcription.common;

import com.google.gson.annotations.SerializedName;

/**
 * manage ping data structure
 *
 */
public class PingRequestBean {

    /**
     * Serializes as {"session":{"messageName":...,"interactionId":...,"sessionId":...}}, with the
     * keys fixed by the SerializedName values.
     */
    @SerializedName("session")
    private Session session;

    /**
     * set session
     *
     * @param session session
     */
    public void setSession(final Session session) {
        this.session = session;
    }

    public static class Session {
        @SerializedName("messageName")
        private String messageName;

        @SerializedName("interactionId")
        private int interactionId;

        @SerializedName("sessionId")
        private String sessionId;

        /**
         * set interaction id
         *
         * @param interactionId interactionId
         */
        public void setInteractionId(final int interactionId) {
            this.interactionId = interactionId;
        }

        /**
         * set message name
         *
         * @param messageName name
         */
        public void setMessageName(final String messageName) {
            this.messageName = messageName;
        }

        /**
         * set session id
         *
         * @param sessionId sessionId
         */
        public void setSessionId(final String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
