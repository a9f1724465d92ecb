package com.huawei.hisi.speech.asr;

/**
 * Callbacks of the on-device speech recognizer (AsrEngine).
 */
public interface AsrEngineListener {
    void onInit(boolean result, int errCode);

    void onRecognizeComplete();

    void onLexiconUpdated(boolean result, int errCode);

    void onError(int type);

    void onBuffer(byte[] buffer);

    void onRMSChanged(int value);

    void onRecordStart();

    void onRecordStop();

    void onSpeechStart();

    void onSpeechStop();

    void onPartialResult(String s);

    void onResult(String s);
}
