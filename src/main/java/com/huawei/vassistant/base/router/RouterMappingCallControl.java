/*
 * Registers the call control unit on the message bus with setRunInMainThread(false);
 * registerRoutes adds no router entries.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.callcontrol.CallControlUnit;

/**
 * 接口与实现类路由文件
 *
 */
public class RouterMappingCallControl {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new CallControlUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
    }

    public static void registerRoutes() {
    }

}
