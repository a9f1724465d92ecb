/*
 * Registers two drive mode units on the message bus, each flagged to run off the main thread;
 * registerRoutes adds no router entries.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.drivemode.DriveModeUnit;
import com.huawei.vassistant.drivemode.vdrive.VdriveUnit;

/**
 * drive mode 路由文件
 *
 */
public class RouterMappingDriveMode {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new VdriveUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
        // A second BaseVaUnit instance is needed because each unit carries its own
        // run-in-main-thread flag; VdriveUnit is registered first, then DriveModeUnit.
        BaseVaUnit tempUnit2 = new DriveModeUnit();
        tempUnit2.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit2);
    }

    public static void registerRoutes() {
    }

}
