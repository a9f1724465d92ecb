// Stand-in for the maker's TTS kit class com.huawei.kit.tts.constants.ConfigConstants:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.kit.tts.constants;

public class ConfigConstants {
    public static boolean b() {
        return false;
    }
}
