package com.huawei.hiassistant.platform.framework.bus;

import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.FlowFlagFactory;

/**
 * 框架总线：模块间消息发送者与业务流程状态的入口，由指挥模块启动时注册
 */
public final class FrameworkBus {
    private static volatile MessageSenderInterface msgSender;

    private static volatile BusinessFlowStateManagerInterface flowState;

    private static volatile FlowFlagFactory.FlowFlag flowFlag;

    private FrameworkBus() {
    }

    public static void registerMsgSender(MessageSenderInterface sender) {
        msgSender = sender;
    }

    public static MessageSenderInterface msg() {
        return msgSender;
    }

    public static void setFlowState(BusinessFlowStateManagerInterface flowStateManager) {
        flowState = flowStateManager;
    }

    public static BusinessFlowStateManagerInterface flowState() {
        return flowState;
    }

    public static void setFlowFlag(FlowFlagFactory.FlowFlag flag) {
        flowFlag = flag;
    }
}
