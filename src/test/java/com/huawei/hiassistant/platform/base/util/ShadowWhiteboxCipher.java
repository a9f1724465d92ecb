package com.huawei.hiassistant.platform.base.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A test's own keys, behind the speech SDK's key check: where the app reads an encrypted key, a test
 * that names this shadow in its own @Config (with instrumentedPackages
 * "com.huawei.hiassistant.platform.base.util") gets a non-empty test key instead, made from the
 * encrypted text's hash. It decodes nothing; the app's own start and settings keep WhiteboxCipher.
 */
@Implements(WhiteboxCipher.class)
public class ShadowWhiteboxCipher {
    @Implementation
    protected static String decrypt4Aes(String encrypted) {
        return "test-key-" + Integer.toHexString(String.valueOf(encrypted).hashCode());
    }
}
