package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

/**
 * 找不到模块的消息处理器时的替代：收到的消息只记日志后丢弃
 */
public class PseudoMessageHandler implements MessageHandlerInterface {
    private static final String TAG = "PseudoMessageHandler";

    @Override
    public void init() {
        KitLog.debug(TAG, "init");
    }

    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
    }

    @Override
    public void sendMsg(AssistantMessage<?> msg) {
        KitLog.warn(TAG, "drop message " + msg.getType());
    }

    @Override
    public void sendMsgDelayed(AssistantMessage msg, long delayInMilSec) {
        KitLog.warn(TAG, "drop delayed message " + msg.getType());
    }

    @Override
    public void removeMsg(int type) {
        KitLog.debug(TAG, "removeMsg " + type);
    }
}
