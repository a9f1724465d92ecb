// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener:
// a callback the app subclasses; by default each result is ignored.
package com.huawei.sdkhiai.translate.service.listener;

public class OnBitmapTranslateListener {
    public void onSupportLanguages(com.huawei.sdkhiai.translate.cloud.response.SupportResponse response) {
    }

    public void onTranslationResult(com.huawei.sdkhiai.translate2.ImageResponse response) {
    }
}
