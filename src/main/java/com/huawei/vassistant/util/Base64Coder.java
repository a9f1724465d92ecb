package com.huawei.vassistant.util;

import java.util.Base64;

/**
 * Base64 text of a byte array, as CryptoUtil hands out digests.
 */
final class Base64Coder {
    private Base64Coder() {
    }

    static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
