/*
 * Message-bus unit that handles the sound clone init event. The constructor maps that event's name
 * to enterSoundClone in a SwitchConsumer, and process routes each incoming message through that
 * map by its event type. On init, the controller is unregistered first. The clone SDK is started
 * and given a model only when the current tone is not a preset one.
 */
package com.huawei.vassistant.sondclone;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.sondclone.logic.SoundCloneController;
import com.huawei.vassistant.sondclone.logic.sdk.SoundCloneSdkManager;

/**
 * 声音复刻
 *
 */
@UnitTag
public class SoundCloneUnit extends BaseVaUnit {
    private static final String TAG = "SoundCloneUnit";

    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    public SoundCloneUnit() {
        registerConsumers();
    }

    private void registerConsumers() {
        // Only this event type is registered, so dispatch finds no handler here for any other
        // type.
        switchConsumer.register(SoundCloneEvent.SOUND_CLONE_INIT.name(), this::enterSoundClone);
    }

    public final void enterSoundClone(VaMessage vaMsg) {
        VaLog.d(TAG, "enterSoundClone");
        // Unregistered even when the preset-tone check below returns early.
        SoundCloneController.getInstance().unregister();
        if (ToneUtils.isPresetTone("1")) {
            VaLog.verbose(TAG, "use system tone");
            return;
        }
        // init runs before modelLoad, which gets the current tone color for the same "1" argument,
        // passed as a string.
        SoundCloneSdkManager.getInstance().init();
        SoundCloneSdkManager.getInstance().modelLoad(String.valueOf(ToneUtils.getCurrentToneColor("1")));
    }

    @Override
    public void process(VaMessage vaMsg) {
        VaEventInterface vei = vaMsg.getEvent();
        switchConsumer.dispatch(vei.type(), vaMsg);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.SOUND_CLONE;
    }
}
