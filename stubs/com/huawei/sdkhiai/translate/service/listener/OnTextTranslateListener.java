// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnTextTranslateListener {
    public void onTranslationResult(Object p0) {
    }

    public void onSupportLanguages(Object p0) {
    }
}
