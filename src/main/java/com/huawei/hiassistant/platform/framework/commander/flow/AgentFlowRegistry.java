package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.framework.intentionhandler.ExecutionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按智能体登记的流程状态：语音输入开关、业务中止标记与意图执行状态，以及应用是否正在退出
 */
public final class AgentFlowRegistry {
    private static final AgentFlowRegistry INSTANCE = new AgentFlowRegistry();

    private static final Map<String, AgentPlatformState> PLATFORM_STATES = new ConcurrentHashMap<>();

    private static final Map<String, ExecutionState> EXECUTION_STATES = new ConcurrentHashMap<>();

    private volatile boolean isExiting;

    private AgentFlowRegistry() {
    }

    public static AgentFlowRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A null agent id shares the entry of "".
     */
    public static AgentPlatformState getPlatformState(String agentId) {
        return PLATFORM_STATES.computeIfAbsent(agentId == null ? "" : agentId, key -> new AgentPlatformState());
    }

    public static ExecutionState getExecutionState(String agentId) {
        return EXECUTION_STATES.computeIfAbsent(agentId == null ? "" : agentId, key -> new ExecutionState());
    }

    public void setExiting(boolean isExiting) {
        this.isExiting = isExiting;
    }

    /**
     * 应用退出后只处理白名单消息
     *
     * @return 应用正在退出返回true
     */
    public boolean isAppInactive() {
        return isExiting;
    }

    /**
     * 一个智能体的平台状态
     */
    public static class AgentPlatformState {
        private volatile boolean isVoiceInputEnabled;

        private volatile boolean isBusinessAborting;

        public boolean isVoiceInputEnabled() {
            return isVoiceInputEnabled;
        }

        public void setVoiceInputEnabled(boolean isVoiceInputEnabled) {
            this.isVoiceInputEnabled = isVoiceInputEnabled;
        }

        public boolean isBusinessAborting() {
            return isBusinessAborting;
        }

        public void setBusinessAborting(boolean isBusinessAborting) {
            this.isBusinessAborting = isBusinessAborting;
        }
    }
}
