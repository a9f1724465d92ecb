/*
 * Groups a list of AgentTtsSoundInfo voices under one agentId. The list is kept by reference, and
 * nothing checks that each voice's own agentId matches this one.
 */
package com.huawei.vassistant.phonebase.bean.agent;

import java.util.List;

public class CacheAgentSoundDataBean {
    private String agentId;
    private List<AgentTtsSoundInfo> agentTtsSoundInfos;

    public String getAgentId() {
        return this.agentId;
    }

    public List<AgentTtsSoundInfo> getAgentTtsSoundInfos() {
        return this.agentTtsSoundInfos;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentTtsSoundInfos(List<AgentTtsSoundInfo> agentTtsSoundInfos) {
        this.agentTtsSoundInfos = agentTtsSoundInfos;
    }
}
