package com.huawei.hiassistant.platform.framework.commander.listener;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

/**
 * 指挥模块的消息监听：北向下发给指挥模块的命令所属的智能体成为当前智能体
 */
public class CommanderMessageListener implements MessageListenerInterface {
    @Override
    public void onReceive(int type, AssistantMessage<?> msg) {
        if (msg == null || msg.getReceiver() != PlatformModule.ASSISTANT_COMMANDER
                || msg.getSender() != PlatformModule.NORTH_INTERFACE || msg.getHeader() == null) {
            return;
        }
        String agentId = msg.getHeader().getAgentId();
        if (agentId != null && !agentId.isEmpty()) {
            BusinessFlowId.getInstance().setCurAgentId(agentId);
        }
    }
}
