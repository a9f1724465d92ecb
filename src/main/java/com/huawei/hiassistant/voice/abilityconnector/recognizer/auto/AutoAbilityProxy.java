package com.huawei.hiassistant.voice.abilityconnector.recognizer.auto;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;

/**
 * Recognizer that decides per request between the on-device engine and the cloud (type 5). With no
 * on-device engine in this build every request goes to the cloud.
 */
public class AutoAbilityProxy extends CloudAbilityProxy {
    public AutoAbilityProxy(RecognizeListener listener) {
        super(listener);
    }

    @Override
    public int getAbilityType() {
        return ABILITY_TYPE_AUTO;
    }
}
