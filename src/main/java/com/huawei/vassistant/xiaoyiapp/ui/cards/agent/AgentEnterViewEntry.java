/*
 * Card entry for the agentEnter template, id 223, carrying the AgentInfo that AgentEnterCreator
 * parsed for the holder to bind and act on.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.agent;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 数字人进入卡片实体封装类
 *
 */
public class AgentEnterViewEntry extends ViewEntry {

    /**
     * When null, the holder skips both binding and the click action.
     */
    private AgentInfo agentInfo;

    public AgentEnterViewEntry() {
        super(223, "agentEnter");

    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }
}
