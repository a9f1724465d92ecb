/*
 * Registers the call assistant unit on the message bus, flagged to run off the main thread;
 * registerRoutes is empty, so no router entries are added.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.callassistant.CallAssistantUnit;

/**
 * 接口与实现类路由文件
 *
 */
public class RouterMappingCallAssistant {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new CallAssistantUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
    }

    /**
     * registerRoutes
     */
    public static void registerRoutes() {
    }

}
