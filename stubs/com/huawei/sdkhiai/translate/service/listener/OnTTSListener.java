// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnTTSListener:
// a callback the app subclasses; by default each result is ignored.
package com.huawei.sdkhiai.translate.service.listener;

public class OnTTSListener {
    public void onResult(com.huawei.sdkhiai.translate.cloud.response.TTSResponse p0) {
    }

    public void onSupportLanguages(com.huawei.sdkhiai.translate.cloud.response.SupportResponse response) {
    }
}
