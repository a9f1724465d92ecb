package com.huawei.hisi.wakeup.engine;

/**
 * 唤醒引擎回调，由native引擎调用
 */
public interface WakeupEngineListener {
    void onInit(boolean success, int errCode);

    void onError(int errorCode);

    void onStartAudio();

    void onStopAudio();

    boolean onBuffer(byte[] buffer, boolean finish);

    void onStartOfSpeech();

    void onEndOfSpeech();

    void onEnergyLevel(int energyLevel);

    void onPhraseDetected(boolean success);

    void onPhraseDetected(boolean success, String asr);

    void onPhraseEvaluation(boolean successful, int errCode);

    void onEnrollAudioBuffer(byte[] buffer);

    void onEnrollmentComplete(boolean success, int errCode, String reportPath);

    void onCommitEnrollmentComplete(boolean success);

    void onEnrollReport(String result);

    void onWakeupReport(String result);
}
