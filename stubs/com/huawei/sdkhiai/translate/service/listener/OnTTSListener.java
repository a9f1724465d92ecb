// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnTTSListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnTTSListener {
    public void onResult(com.huawei.sdkhiai.translate.cloud.response.TTSResponse p0) {
    }

    public void onSupportLanguages(Object p0) {
    }
}
