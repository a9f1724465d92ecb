package com.huawei.intelligent.tunebase.util;

import java.security.SecureRandom;

/**
 *Util class for generating random string
 *
 */
public class RandomUtil {
    /**
     * Get next int random number
     * @return random number
     */
    public static int nextRandomInt(int range) {
        // range must be positive; SecureRandom.nextInt throws IllegalArgumentException otherwise.
        // The result lies in 0..range-1.
        return random.nextInt(range);
    }

    /**
     * Get random bytes with certain length
     * @return bytes as a hex string
     */
    public static String randomString(int len) {
        // Returns 2 × len hex characters; len 4 gives 8 characters.
        byte[] randomBytes = new byte[len];
        random.nextBytes(randomBytes);
        StringBuilder builder = new StringBuilder(len * 2);
        for (byte randomByte : randomBytes) {
            // The mask maps the signed byte to 0..255, so each byte prints as exactly two
            // lowercase digits.
            builder.append(String.format("%02x", randomByte & 0xff));
        }
        return builder.toString();
    }
    public static SecureRandom random = new SecureRandom();
}
