// Stand-in for the maker's translation SDK class com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.sdkhiai.translate.service.listener;

public class OnTextDetectListener {
    public void onDetect(com.huawei.sdkhiai.translate2.DetectResponse p0) {
    }
}
