package com.huawei.vassistant.base.storage;

import android.text.TextUtils;

import com.huawei.vassistant.base.bean.agent.AgentInfo;

/**
 * The current voice session: its id, the agent in front and the last recognised intent.
 */
public class BusinessSession {
    private static volatile String sessionId = "";

    private static volatile AgentInfo frontAgent = AgentInfo.XIAOYI_AGENT;

    private static volatile String lastIntentName = "";

    private BusinessSession() {
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id == null ? "" : id;
    }

    /**
     * The agent in front; XIAOYI_AGENT until another is set.
     */
    public static AgentInfo getFrontAgent() {
        return frontAgent;
    }

    public static AgentInfo getCurrentAgent() {
        return frontAgent;
    }

    public static AgentInfo getAgentInfo() {
        return frontAgent;
    }

    public static AgentInfo getCurrent() {
        return frontAgent;
    }

    public static AgentInfo getInstance() {
        return frontAgent;
    }

    public static void setFrontAgent(AgentInfo agentInfo) {
        frontAgent = agentInfo == null ? AgentInfo.XIAOYI_AGENT : agentInfo;
    }

    /**
     * The conversation id of agentId: the session id while that agent is in front, else "".
     */
    public static String getConversationId(String agentId) {
        return TextUtils.equals(agentId, frontAgent.getId()) ? sessionId : "";
    }

    public static String getIntentName() {
        return lastIntentName;
    }

    public static void setLastIntentName(String intentName) {
        lastIntentName = intentName == null ? "" : intentName;
    }
}
