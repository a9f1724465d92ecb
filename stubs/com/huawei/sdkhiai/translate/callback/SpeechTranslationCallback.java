// Stand-in for the maker's translation SDK: results of speech translation, with the spoken
// (TTS) output of the translation streamed as audio frames and the engine's state changes.
package com.huawei.sdkhiai.translate.callback;

public interface SpeechTranslationCallback<T> extends TranslationCallback<T> {
    void onTTSStart(int sampleRate);

    void onTTSFrame(byte[] data, int length);

    void onTTSEnd();

    void onTranslationState(int state);
}
