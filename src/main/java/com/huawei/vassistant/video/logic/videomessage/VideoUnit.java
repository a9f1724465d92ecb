/*
 * Receives bus messages addressed to the VIDEO unit and routes each one to a handler through a
 * SwitchConsumer, keyed by the event's type string.
 */
package com.huawei.vassistant.video.logic.videomessage;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.router.UnitTag;

/**
 * video action unit
 *
 */
@UnitTag
public class VideoUnit extends BaseVaUnit {
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    public VideoUnit() {
        registerHandlers();
    }

    private void registerHandlers() {
    }

    @Override
    public void process(VaMessage vaMessage) {
        VaEventInterface vei = vaMessage.getEvent();
        // The key is vei.type(), which for VideoEvent is the constant name, so handlers must be
        // registered under those names.
        switchConsumer.dispatch(vei.type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return VideoUnitName.VIDEO;
    }
}
