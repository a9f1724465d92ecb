package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;

/**
 * One TTS engine (local, cloud or both) as TtsAbilityProxy drives it. Engine events go to the
 * listener given at creation. Tone engines are not downloadable here: every requested tone is
 * answered with ERROR_UNAVAILABLE.
 */
public abstract class BaseTtsAbility {
    /**
     * Result of an init or speak that the engine could not serve.
     */
    public static final int ERROR_UNAVAILABLE = -1;

    protected final Context context;

    protected final TtsListenerInterface listener;

    protected volatile boolean isInitFinish;

    /**
     * Whether the engine is speaking: set by its speech start, cleared by its finish or error.
     */
    protected volatile boolean isSpeaking;

    protected BaseTtsAbility(Context context, TtsListenerInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts the engine and reports the result through listener.onInit, 0 meaning success.
     *
     * @param intent 引擎参数
     * @param isReport 是否打点
     */
    public void initEngine(Intent intent, boolean isReport) {
        listener.onInit(start(intent));
    }

    int start(Intent intent) {
        int result = startEngine(intent);
        isInitFinish = result == 0;
        return result;
    }

    /**
     * Brings the engine up.
     *
     * @param intent 引擎参数
     * @return 0 when the engine is up, else the failure code
     */
    protected abstract int startEngine(Intent intent);

    public abstract void textToSpeak(String text, String utteranceId, Intent intent);

    public boolean isInitFinish() {
        return isInitFinish;
    }

    public boolean isTtsBind() {
        return true;
    }

    public void reBindTtsService() {
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void cancel() {
    }

    public void prepare() {
    }

    public void destroy() {
        isInitFinish = false;
    }

    public void downloadTtsToneEngine(int[] toneColors) {
        if (toneColors == null) {
            return;
        }
        for (int toneColor : toneColors) {
            listener.onDownloadTtsToneEngine(ERROR_UNAVAILABLE, String.valueOf(toneColor));
        }
    }

    public boolean isTtsToneEngineExist(int toneColor) {
        return false;
    }
}
