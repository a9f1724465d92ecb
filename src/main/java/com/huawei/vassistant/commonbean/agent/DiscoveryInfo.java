/*
 * Holds two lists supplied by the caller, one of agents and one of skills, and can empty both in
 * place. The setters store the list reference, so clear() also empties the lists the caller passed
 * in.
 */
package com.huawei.vassistant.commonbean.agent;

import com.huawei.vassistant.base.bean.agent.AgentInfo;

import java.util.List;

/**
 * discoveryInfo
 *
 */
public class DiscoveryInfo {
    private List<AgentInfo> agentInfos;

    private List<SkillInfo> skillInfos;

    /**
     * 清除
     *
     */
    public void clear() {
        // Throws NullPointerException if either list was never set, and
        // UnsupportedOperationException for an unmodifiable list; agentInfos is cleared first, so
        // a failure on it leaves skillInfos untouched.
        agentInfos.clear();
        skillInfos.clear();
    }

    public List<AgentInfo> getAgentInfos() {
        return agentInfos;
    }

    public List<SkillInfo> getSkillInfos() {
        return skillInfos;
    }

    public void setAgentInfos(List<AgentInfo> agentInfos) {
        this.agentInfos = agentInfos;
    }

    public void setSkillInfos(List<SkillInfo> skillInfos) {
        this.skillInfos = skillInfos;
    }

    @Override
    public String toString() {
        return "DiscoveryInfo{" + "agentInfos=" + agentInfos + ", skillInfos=" + skillInfos + '}';
    }
}
