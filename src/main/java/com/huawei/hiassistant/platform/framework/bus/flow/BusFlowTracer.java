package com.huawei.hiassistant.platform.framework.bus.flow;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 业务流程的节点日志：节点名、会话与轮次、是否为打断
 */
public final class BusFlowTracer {
    private static final String TAG = "BusFlowTracer";

    private BusFlowTracer() {
    }

    public static void trace(String node, AssistantMessage<?> message, boolean isInterrupted) {
        Session session = message == null ? null : message.getHeader();
        if (session == null) {
            KitLog.info(TAG, node + " without session");
            return;
        }
        KitLog.info(TAG, node + " agent=" + session.getAgentId() + " session="
                + KitLog.getSecurityString(session.getSessionId()) + " interaction=" + session.getInteractionId()
                + " interrupted=" + isInterrupted);
    }
}
