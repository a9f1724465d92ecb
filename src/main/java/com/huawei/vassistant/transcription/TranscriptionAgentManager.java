/*
 * Keeps a process-wide static map from agent id to TranscriptionAgent, used through static methods
 * without synchronization. An id maps to at most one agent until it is removed.
 */
package com.huawei.vassistant.transcription;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TranscriptionAgentManager {
    public static Map<String, TranscriptionAgent> agents = new HashMap<>();

    /**
     * 注册TranscriptionAgent。如果已注册，返回false
     * @param agentId agentID
     * @return 注册成功
     */
    public static boolean registerAgent(String agentId) {
        // A duplicate id returns false and keeps the agent already stored.
        if (agents.containsKey(agentId)) {
            return false;
        }
        TranscriptionAgent sendImpl = new TranscriptionAgent();
        agents.put(agentId, sendImpl);
        return true;
    }

    public static Optional<TranscriptionAgent> findAgent(String agentId) {
        // Empty when the id was never registered or has been removed.
        return Optional.ofNullable(agents.get(agentId));
    }

    /**
     * 移除TranscriptionAgent
     * @param agentId agentId
     */
    public static void removeAgent(String agentId) {
        agents.remove(agentId);
    }

}
