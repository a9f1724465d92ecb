/*
 * Lists the message-bus events for third-party agents. type returns each constant's name, and
 * findEvent scans the constants for an exact, case-sensitive match, returning NONE for null or
 * unknown strings.
 */
package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

import org.jetbrains.annotations.NotNull;

/**
 * 应用相关MessageBus事件定义
 */
public enum AgentEvent implements VaEventInterface {
    /**
     * none
     */
    NONE,
    /**
     * 第三方智能体启动
     */
    AGENT_STARTUP,
    /**
     * 第三方智能体配置
     */
    QUERY_AGENT_CONFIG;

    @NotNull
    @Override
    public String type() {
        return name();
    }

    public static AgentEvent findEvent(String type) {
        for (AgentEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }
}
