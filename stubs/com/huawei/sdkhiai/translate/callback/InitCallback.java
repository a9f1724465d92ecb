// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.callback.InitCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.callback;

public interface InitCallback {
    void onInit();

    void onUnInit(int p0);

    void onTTSStart(int p0);

    void onTTSFrame(byte[] p0, int p1);

    void onTTSEnd();

    void onTranslationState(int p0);
}
