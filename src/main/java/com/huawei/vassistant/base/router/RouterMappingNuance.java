/*
 * Registers BetaNuanceUnit on the message bus with setRunInMainThread(false); registerRoutes is
 * empty.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.nuance.BetaNuanceUnit;

/**
 * 接口与实现类路由文件
 *
 */
public class RouterMappingNuance {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new BetaNuanceUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
    }

    public static void registerRoutes() {
    }

}
