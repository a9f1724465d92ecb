/*
 * An action group that handles two platform actions. AgentStartup forwards its payload unchanged
 * to the XiaoYi app unit as an agent startup event. AgentInfo turns its payload into an AgentInfo,
 * stores it through the agent manager service, and then posts it to the same unit as an agent-info
 * update. Both actions return 0 in every case, including when an AgentInfo payload with no id is
 * dropped.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.AgentEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentStartUpPayload;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.bean.agent.AgentInfoPayload;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Control Agent action group
 */
public class AgentActionGroup extends BaseActionGroup {

    private static final String TAG = "XiaoyiAppActionGroup";

    @Action(name = "AgentStartup", nameSpace = "Agent")
    public int agentStart(AgentStartUpPayload agentStartupPayload) {
        VaLog.d(TAG, "agentStart: {}", agentStartupPayload.agentName);
        VaMessageBus.postEventWithPayload(PhoneUnitName.XIAO_YI_APP, AgentEvent.AGENT_STARTUP, agentStartupPayload);
        return 0;
    }

    @Action(name = "AgentInfo", nameSpace = "UserInteraction")
    public int updateAgentInfo(AgentInfoPayload agentInfoPayload) {
        // A payload with an empty or null id is skipped before conversion, so nothing is stored or
        // posted.
        if (TextUtils.isEmpty(agentInfoPayload.getId())) {
            return 0;
        }
        AgentInfo agentInfo = agentInfoPayload.transToAgentInfo();
        // The single agent is wrapped in a one-element list for the bulk update, and it is stored
        // before the update event is posted.
        VoiceRouter.createService(AgentManagerService.class)
                .updateAgentsInfo(Stream.of(agentInfo).collect(Collectors.toList()));
        VaMessageBus.postEventWithPayload(PhoneUnitName.XIAO_YI_APP, XiaoYiAppEvent.UPDATE_AGENT_INFO, agentInfo);
        return 0;
    }
}
