package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.sondclone.SoundCloneUnit;

public class RouterMappingSoundClone {
    public static void placeholder() {

    }

    /**
     * Registers a new SoundCloneUnit with the message bus, flagged not to run on the main thread.
     */
    public static void registerSoundCloneUnit() {
        final BaseVaUnit unit = new SoundCloneUnit();
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }
}
