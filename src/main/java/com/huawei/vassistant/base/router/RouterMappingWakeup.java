package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.wakeup.WakeupUnit;

public class RouterMappingWakeup {
    public static void placeholder() {

    }

    /**
     * Registers a new WakeupUnit with the message bus, flagged not to run on the main thread.
     */
    public static void registerWakeupUnit() {
        final BaseVaUnit unit = new WakeupUnit();
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }
}
