package com.huawei.hiassistant.platform.framework.intentionhandler;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 执行器上报的端侧信息，作为最近一次分布式命令的回复发回分布式服务
 */
public class ClientInfoProcessor {
    private static final String TAG = "ClientInfoProcessor";

    public void process(AssistantMessage<?> message, String disSession) {
        if (message == null || message.getBody() == null) {
            KitLog.warn(TAG, "no client info");
            return;
        }
        if (disSession == null) {
            KitLog.warn(TAG, "no dis session");
            return;
        }
        Object body = message.getBody();
        String info = body instanceof String ? (String) body : GsonUtils.toJson(body);
        ModuleInstanceFactory.Ability.disService().sendResponse(disSession, 0, info);
    }
}
