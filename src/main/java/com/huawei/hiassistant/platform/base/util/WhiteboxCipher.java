package com.huawei.hiassistant.platform.base.util;

/**
 * The white-box AES decryption of the keys and ids the code keeps encrypted.
 * The white-box tables are not part of this tree, so nothing is decrypted here:
 * every key reads as empty and the services that need one are not reached.
 */
public class WhiteboxCipher {
    private WhiteboxCipher() {
    }

    /**
     * Decrypts a white-box encrypted string.
     *
     * @param encrypted the encrypted text
     * @return always "" (the white-box tables are not available)
     */
    public static String decrypt4Aes(String encrypted) {
        return "";
    }
}
