// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnVoiceTranslationListener {
    public void onSupportLanguages(Object p0) {
    }

    public void onTranslationResult(Object p0) {
    }

    public void onTranslationState(int p0) {
    }

    public void onTTSStream(byte[] p0, int p1) {
    }
}
