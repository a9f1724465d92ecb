// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.utils.TtsSharedProperty:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.utils;

public class TtsSharedProperty {
    public static com.huawei.hiai.tts.utils.TtsSharedProperty getInstance() {
        return new TtsSharedProperty();
    }

    public static void doInit(android.content.Context p0) {
    }
}
