/*
 * Holds string key constants for agent info; the private constructor prevents any instance from
 * being created.
 */
package com.huawei.vassistant.base.bean.agent;

/**
 * agent常量
 *
 */
public class AgentConstant {
    /**
     * agent信息标识
     */
    public static final String AGENT_INFO_TAG = "agentInfo";

    /**
     * 是否需要请求Agent信息
     */
    public static final String IS_NEED_REQUEST = "IsNeedRequestAgentInfo";

    private AgentConstant() {
    }
}
