package com.huawei.sdkhiai.translate.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * HMAC algorithm util.
 */
public final class HmacUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HmacUtil() {

    }

    /**
     * hash string to base 64.
     *
     * @param message  message
     * @param key      key
     * @param hmacAlgo hmacAlgo
     * @return String encoded hashed string
     * @throws GeneralSecurityException general security exception
     */
    public static String hashString2Base64(String message, SecretKey key, HmacAlg hmacAlgo)
            throws GeneralSecurityException {
        // Example: HMAC-SHA256 gives 32 bytes, which encode to 44 Base64 characters ending in one
        // '='.
        byte[] hashBytes = hashString2Byte(message, key, hmacAlgo);
        String hashedMessage = Base64.getEncoder().encodeToString(hashBytes);
        return (hashedMessage == null) ? "" : hashedMessage;
    }

    /**
     * hash string 2 byte.
     *
     * @param message  origin message will be hashed
     * @param key      hash key
     * @param hmacAlgo hmac algorithm
     * @return byte array
     * @throws GeneralSecurityException general security exception
     */
    public static byte[] hashString2Byte(String message, SecretKey key, HmacAlg hmacAlgo)
            throws GeneralSecurityException {
        byte[] msgBytes = message.getBytes(UTF_8);
        // A new Mac is created per call because Mac instances are not thread-safe. message must
        // not be null. An unknown algorithm or unsuitable key throws a GeneralSecurityException.
        Mac mac = Mac.getInstance(hmacAlgo.getName());
        mac.init(key);
        return mac.doFinal(msgBytes);
    }
}
