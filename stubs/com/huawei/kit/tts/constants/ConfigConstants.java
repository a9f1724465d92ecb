// Stand-in for the maker's TTS kit ConfigConstants (obfuscated b(): whether the kit's debug dump of
// audio data is on). Off here.
package com.huawei.kit.tts.constants;

public class ConfigConstants {
    public static boolean b() {
        return false;
    }
}
