package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * The on-device TTS engine of the HiAI engine app. This build carries no client for its binder
 * service, so init and every speak answer ERROR_UNAVAILABLE.
 */
public class LocalTtsAbility extends BaseTtsAbility {
    private static final String TAG = "LocalTtsAbility";

    public LocalTtsAbility(Context context, TtsListenerInterface listener) {
        super(context, listener);
    }

    @Override
    protected int startEngine(Intent intent) {
        KitLog.warn(TAG, "local tts engine unavailable");
        return ERROR_UNAVAILABLE;
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        listener.onTtsError(ERROR_UNAVAILABLE, "local tts unavailable", utteranceId);
    }
}
