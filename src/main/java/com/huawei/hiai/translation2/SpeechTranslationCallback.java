/*
 * Receives typed results, synthesized audio frames with sample rate, and state codes.
 */
package com.huawei.hiai.translation2;

public interface SpeechTranslationCallback<T> {
    void onResult(T resultData);

    void onTTSFrame(byte[] audioData, int sampleRate);

    void onTranslationState(int state);
}
