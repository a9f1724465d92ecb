package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 模块间消息的发送与处理者、监听者的注册
 */
public interface MessageSenderInterface {
    MessageHandlerInterface getMessageHandlerByModule(PlatformModule module);

    void registerHandler(PlatformModule module, MessageHandlerInterface handler);

    void registerListener(MessageListenerInterface listener);

    void removeMessageHandlerByModule(PlatformModule module);

    void removeMsg(PlatformModule sender, PlatformModule receiver, int type);

    void sendMsg(PlatformModule sender, PlatformModule receiver, int type);

    void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type, long sendDelayTime);

    void unregisterListener(MessageListenerInterface listener);

    void removeMsg(PlatformModule sender, PlatformModule receiver, int type, String agentId);

    <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int type, T payload, String agentId);

    <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type, long sendDelayTime, T payload);

    <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int type, long sendDelayTime, T payload, String agentId);

    void sendMsgDelayed(AssistantMessage msg, long sendDelayTime);

    <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int type, T payload);
}
