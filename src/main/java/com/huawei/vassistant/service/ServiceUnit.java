/*
 * Message-bus unit registered under the SERVICE unit name and tagged for the router. process logs
 * an error and returns early when handed a null message, before touching it.
 */
package com.huawei.vassistant.service;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.UnitTag;

@UnitTag
public class ServiceUnit extends BaseVaUnit {

    @Override
    public VaUnitNameInterface unitName() {
        return VaUnitName.SERVICE;
    }

    @Override
    public void process(VaMessage message) {
        if (message == null) {
            VaLog.error("ServiceUiUnit", "process message is null");
            return;
        }
        message.getEvent();
    }
}
