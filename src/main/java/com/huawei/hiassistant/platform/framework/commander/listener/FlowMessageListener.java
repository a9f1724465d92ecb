package com.huawei.hiassistant.platform.framework.commander.listener;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.framework.bus.flow.BusFlowTracer;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

/**
 * 流程消息监听：发给指挥模块的流程节点（启动、识别、录音、会话更新）记入流程日志
 */
public class FlowMessageListener implements MessageListenerInterface {
    @Override
    public void onReceive(int type, AssistantMessage<?> msg) {
        if (msg != null && msg.getReceiver() == PlatformModule.ASSISTANT_COMMANDER) {
            BusFlowTracer.trace(MessageSparse.getName(type), msg, false);
        }
    }
}
