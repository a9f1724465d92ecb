package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;

/**
 * On-device long recording recognizer (type 4), on the same absent HiAI engine as LocalAbilityProxy.
 */
public class LocalLongRecordingAbilityProxy extends LocalAbilityProxy {
    public LocalLongRecordingAbilityProxy(RecognizeListener listener) {
        super(listener);
    }

    @Override
    public int getAbilityType() {
        return ABILITY_TYPE_HIAI_LONG_RECORDING;
    }
}
