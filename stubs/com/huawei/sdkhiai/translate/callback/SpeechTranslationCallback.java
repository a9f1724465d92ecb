// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.callback;

public interface SpeechTranslationCallback<T> {
    void onTTSStart(int p0);

    void onTTSFrame(byte[] p0, int p1);

    void onTTSEnd();

    void onTranslationState(int p0);
}
