/*
 * Registers the agentEnter card template: it turns a conversation card into an AgentEnterViewEntry
 * carrying the parsed agent info and inflates agent_enter_layout inside an AgentEnterViewHolder to
 * show it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.agent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 数字人进入卡片创建类
 *
 */
public class AgentEnterCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        // Must stay equal to the id AgentEnterViewEntry passes to its super constructor, 223, just
        // as the name must stay agentEnter.
        return 223;
    }

    @Override
    public String getTemplateName() {
        return "agentEnter";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        AgentEnterViewEntry viewEntry = new AgentEnterViewEntry();
        viewEntry.setCard(card);
        // setCard must come first because the template data read here comes from that card; the
        // agentInfo value is a JSON string.
        AgentInfo agentInfo = GsonUtils.fromJsonSanitized(
                viewEntry.getTemplateData().getValue("agentInfo"), AgentInfo.class);
        viewEntry.setAgentInfo(agentInfo);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int windowType) {
        // attachToRoot is false so the caller adds the view; windowType goes to the holder, which
        // branches on it when entering the agent.
        return new AgentEnterViewHolder(
                LayoutInflater.from(context).inflate(R.layout.agent_enter_layout,
                        parent, false), windowType);
    }
}
