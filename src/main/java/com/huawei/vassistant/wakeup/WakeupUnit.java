package com.huawei.vassistant.wakeup;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.UnitTag;

/**
 * The wakeup unit of the message bus. Wakeup code listens on it through VaMessageBus.subscribe(PhoneUnitName.WAKEUP, ..);
 * no event has a handler of its own here.
 */
@UnitTag
public class WakeupUnit extends BaseVaUnit {
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    @Override
    public void process(VaMessage vaMessage) {
        VaEventInterface vei = vaMessage.getEvent();
        switchConsumer.dispatch(vei.type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.WAKEUP;
    }
}
