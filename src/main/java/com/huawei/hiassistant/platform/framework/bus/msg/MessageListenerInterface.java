package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 监听经消息总线发送的消息
 */
public interface MessageListenerInterface {
    void onReceive(int type, AssistantMessage<?> msg);
}
