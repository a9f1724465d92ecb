/*
 * Registers the phone action unit on the message bus, off the main thread; registerRoutes adds no
 * router entries.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phoneaction.PhoneActionUnit;

/**
 * 接口与实现类路由文件
 *
 */
public class RouterMappingPhoneAction {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new PhoneActionUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
    }

    public static void registerRoutes() {
    }

}
