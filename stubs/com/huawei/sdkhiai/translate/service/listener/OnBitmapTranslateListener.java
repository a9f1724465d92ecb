// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnBitmapTranslateListener {
    public void onSupportLanguages(Object p0) {
    }

    public void onTranslationResult(Object p0) {
    }
}
