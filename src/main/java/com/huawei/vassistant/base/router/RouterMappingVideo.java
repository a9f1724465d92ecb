package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.video.logic.videomessage.VideoUnit;

public class RouterMappingVideo {
    public static void placeholder() {

    }

    /**
     * Registers a new VideoUnit with the message bus, flagged not to run on the main thread.
     */
    public static void registerVideoUnit() {
        final BaseVaUnit unit = new VideoUnit();
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }
}
