package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * 模块的消息处理入口
 */
public interface MessageHandlerInterface {
    void init();

    void destroy();

    void sendMsg(AssistantMessage<?> msg);

    void sendMsgDelayed(AssistantMessage msg, long delayInMilSec);

    void removeMsg(int type);
}
