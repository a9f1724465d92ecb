package com.huawei.vassistant.readersdk.util;

import java.security.SecureRandom;

/**
 * Source of the random numbers of the reader views.
 */
public class SecureRandomUtil {
    private SecureRandomUtil() {
    }

    public static SecureRandom getSecureRandom() {
        return new SecureRandom();
    }
}
