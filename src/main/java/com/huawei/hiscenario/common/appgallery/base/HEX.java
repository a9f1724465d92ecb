package com.huawei.hiscenario.common.appgallery.base;

import java.util.Locale;

/**
 * Turns bytes into upper-case hex text and back.
 */
public final class HEX {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HEX() {
    }

    public static String encodeString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * The bytes of the hex text; text of odd length or with other characters gives an empty array.
     */
    public static byte[] decodeString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        String upper = hex.toUpperCase(Locale.ROOT);
        byte[] out = new byte[upper.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(upper.charAt(2 * i), 16);
            int low = Character.digit(upper.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
