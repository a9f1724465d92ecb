package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.voiceui.VoiceUiUnit;

public class RouterMappingVoiceUi {
    public static void placeholder() {

    }

    /**
     * Registers a new VoiceUiUnit with the message bus, flagged to run on the main thread.
     */
    public static void registerVoiceUiUnit() {
        final BaseVaUnit unit = new VoiceUiUnit();
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
    }
}
