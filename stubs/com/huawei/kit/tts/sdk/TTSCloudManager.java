// Stand-in for the maker's TTS kit class com.huawei.kit.tts.sdk.TTSCloudManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.kit.tts.sdk;

public class TTSCloudManager {
    public int queryVoiceList(android.content.Intent p0) {
        return 0;
    }

    public <R> R doInit(android.content.Intent p0) {
        return null;
    }
}
