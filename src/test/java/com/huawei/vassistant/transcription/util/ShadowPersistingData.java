package com.huawei.vassistant.transcription.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A test's own key, behind the app's hidden work key: where the transcription results' store decrypts its key with
 * the work key, a test that names this shadow in its own @Config (with instrumentedPackages
 * "com.huawei.vassistant.transcription.util") gets a test AES key instead (16 bytes, hex), made from the encrypted
 * text's hash. It decodes nothing; the app keeps AesEncrypt's work key ("" without its asset).
 */
@Implements(PersistingData.class)
public class ShadowPersistingData {
    @Implementation
    protected static String decryptWithWorkKey(String key) {
        return String.format("%08x", String.valueOf(key).hashCode()).repeat(4);
    }
}
