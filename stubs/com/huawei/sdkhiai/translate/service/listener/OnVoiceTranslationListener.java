// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener:
// a callback the app subclasses; by default each result is ignored.
package com.huawei.sdkhiai.translate.service.listener;

public class OnVoiceTranslationListener {
    public void onSupportLanguages(com.huawei.sdkhiai.translate.cloud.response.SupportResponse response) {
    }

    public void onTranslationResult(com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse response) {
    }

    public void onTranslationState(int p0) {
    }

    public void onTTSStream(byte[] p0, int p1) {
    }
}
