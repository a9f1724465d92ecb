package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;

/**
 * Both engines at once: speech goes to the cloud engine while it is up and the network is
 * available, otherwise to the local one. Init succeeds when either engine is up; otherwise the
 * cloud engine's failure code is reported.
 */
public class HybridTtsAbility extends BaseTtsAbility {
    private final BaseTtsAbility localAbility;

    private final BaseTtsAbility cloudAbility;

    public HybridTtsAbility(Context context, TtsListenerInterface listener) {
        super(context, listener);
        localAbility = new LocalTtsAbility(context, listener);
        cloudAbility = new CloudTtsAbility(context, listener);
    }

    @Override
    protected int startEngine(Intent intent) {
        int cloudResult = cloudAbility.start(intent);
        int localResult = localAbility.start(intent);
        return cloudResult == 0 || localResult == 0 ? 0 : cloudResult;
    }

    @Override
    public boolean isInitFinish() {
        return localAbility.isInitFinish() || cloudAbility.isInitFinish();
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        boolean isCloud = cloudAbility.isInitFinish() && NetworkUtil.isNetworkAvailable(context);
        (isCloud ? cloudAbility : localAbility).textToSpeak(text, utteranceId, intent);
    }

    @Override
    public boolean isSpeaking() {
        return localAbility.isSpeaking() || cloudAbility.isSpeaking();
    }

    @Override
    public void cancel() {
        localAbility.cancel();
        cloudAbility.cancel();
    }

    @Override
    public void destroy() {
        localAbility.destroy();
        cloudAbility.destroy();
    }
}
