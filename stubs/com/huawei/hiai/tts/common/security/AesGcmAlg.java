// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.common.security.AesGcmAlg:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.common.security;

public class AesGcmAlg {
    public static <R> R encrypt(String p0) {
        return null;
    }

    public static <R> R decrypt(String p0) {
        return null;
    }
}
