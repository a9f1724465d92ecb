package com.huawei.hiassistant.voice.wakeup.listener;

/**
 * 免唤醒ASR与NLU引擎的回调
 */
public interface PreWakeupListener {
    /**
     * An engine is ready: 0 for ASR, 1 for NLU.
     *
     * @param engine 引擎
     */
    void onInit(int engine);

    void onAsrResult(String asrText, int channel);

    void onNluResult(String nluResult, int channel);

    /**
     * ASR heard the start of speech, so the audio from here on is worth keeping.
     */
    void onBeginningCacheSpeech();

    void onServiceDisconnected();
}
