package com.huawei.hiassistant.platform.framework.bus.agent;

/**
 * 模块对智能体生命周期的响应
 */
public interface AgentManagerInterface {
    void addAgent(String agentId);

    void removeAgent(String agentId);

    void agentToForeground(String agentId);

    void agentToBackground(String agentId);
}
