package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.common.util.TranslationActionUnit;

public class RouterMappingTranslation {
    public static void placeholder() {

    }

    /**
     * The flag is true, unlike the reader, service and wakeup units, so this unit is marked to run
     * on the main thread.
     */
    public static void registerTranslationUnit() {
        final BaseVaUnit unit = new TranslationActionUnit();
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
    }
}
