package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.LocalAbilityProxy;

/**
 * Recognizer coordinating the on-device engine with the cloud (type 3). Its on-device half is the
 * absent HiAI engine, so it reports init failure (7) like LocalAbilityProxy.
 */
public class CoordinationAbilityProxy extends LocalAbilityProxy {
    public CoordinationAbilityProxy(RecognizeListener listener) {
        super(listener);
    }

    @Override
    public int getAbilityType() {
        return ABILITY_TYPE_COORDINATION;
    }
}
