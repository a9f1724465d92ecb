/*
 * Masks strings for logs: inputs shorter than six characters keep their first half, longer ones
 * keep alternate five-character blocks, and both forms carry the [SL_M] prefix.
 */
package com.huawei.vassistant.phonebase.util;

public class AnonymizeUtils {
    /**
     * anonymize
     *
     * @param str str
     * @return result
     */
    public static String anonymize(String str) {
        return maskByLength(str);
    }

    /**
     * maskAll
     *
     * @param str str
     * @return result
     */
    public static String maskAll(String str) {
        // The pattern also matches the empty string at the end, so any non-empty input becomes two
        // asterisks and an empty one becomes one, whatever the input length.
        return str.replaceAll("[\\s\\S]*", String.valueOf('*'));
    }

    /**
     * maskCompact
     *
     * @param str str
     * @return result
     */
    public static String maskCompact(String str) {
        if (isBlank(str)) {
            return "";
        }
        if (str.length() < 2) {
            return String.valueOf('*');
        }
        return maskHalf(str);
    }

    /**
     * maskEveryOther
     *
     * @param str str
     * @return result
     */
    public static String maskEveryOther(String str) {
        if (isBlank(str)) {
            return "";
        } else {
            // Stars the even indices, so "abcdef" becomes "*b*d*f".
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i += 2) {
                chars[i] = '*';
            }
            return String.valueOf(chars);
        }
    }

    public static String maskByLength(String str) {
        if (isBlank(str)) {
            return "";
        }
        // For example, "abcd" becomes "[SL_M]ab**".
        if (str.length() < 6) {
            return maskHalf(str);
        }
        return maskBlocks(str);
    }

    public static boolean isBlank(String str) {
        // trim drops characters up to and including the space, so a string of only whitespace or
        // control characters counts as blank.
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public static String maskHalf(String str) {
        return SecurityLevel.SL_M + str.substring(0, str.length() / 2) + maskAll(str.substring(str.length() / 2));
    }

    public static String maskBlocks(String str) {
        String mask = "*****";
        int len = 5;
        int blocks = str.length() / len;
        StringBuilder sb = new StringBuilder();
        // Keeps blocks 0, 2, 4 and writes five stars for the block after each; a 12-character
        // input has 2 blocks, giving "abcde*****" plus the uncovered tail "kl".
        for (int i = 0; i < blocks; i = i + 2) {
            sb.append(str.substring(i * len, (i + 1) * len));
            sb.append(mask);
        }
        String masked = sb.toString();
        if (masked.length() < str.length()) {
            masked = masked + str.substring(masked.length());
        }
        return SecurityLevel.SL_M + masked;
    }

    static class SecurityLevel {
        private static final String SL_M = "[SL_M]";

        public SecurityLevel() {}
    }
}
