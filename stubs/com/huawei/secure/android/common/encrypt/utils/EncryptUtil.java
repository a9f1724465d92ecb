// Stand-in for the maker's security SDK class com.huawei.secure.android.common.encrypt.utils.EncryptUtil:
// secure random helpers on java.security.SecureRandom.
package com.huawei.secure.android.common.encrypt.utils;

import java.security.SecureRandom;

public class EncryptUtil {
    public static SecureRandom genSecureRandom() {
        return new SecureRandom();
    }

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[Math.max(length, 0)];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
