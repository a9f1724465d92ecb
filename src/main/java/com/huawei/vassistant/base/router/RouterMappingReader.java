/*
 * Creates one ReaderUnit, marks it to run off the main thread and registers it on VaMessageBus;
 * placeholder has an empty body.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.reader.ReaderUnit;

public class RouterMappingReader {
    public static void placeholder() {

    }

    public static void registerReaderUnit() {
        final BaseVaUnit unit = new ReaderUnit();
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }
}
