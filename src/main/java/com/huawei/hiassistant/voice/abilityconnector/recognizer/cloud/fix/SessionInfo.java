/*
 * Mutable holder of a session id, an interaction id and an agent id. BusinessFixManager turns it
 * into JSON with GsonUtils.toJsonElement as an entry of the agentIdList payload.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix;

/**
 * Session information
 *
 */
public class SessionInfo {
    private String sessionId;

    /**
     * Kept as a short, matching the type of Session's interaction id that is passed in.
     */
    private short interactionId;

    private String agentId;

    public SessionInfo(String sessionId, short interactionId, String agentId) {
        this.sessionId = sessionId;
        this.interactionId = interactionId;
        this.agentId = agentId;
    }

    public String getAgentId() {
        return agentId;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setInteractionId(short interactionId) {
        this.interactionId = interactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
