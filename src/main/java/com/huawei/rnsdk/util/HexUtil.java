/*
 * Converts between byte arrays and hex strings, two characters per byte.
 */
package com.huawei.rnsdk.util;

/**
 * Hex 与 字符串 的转化工具
 *
 */
public abstract class HexUtil {
    private static final int HEX = 0xFF;

    private static final int BINARY = 2;

    private static final int HEX_PARSE = 16;

    private static final String TAG = "HexUtil";

    /**
     * 字节转化成HEX字符串
     *
     * @param data 数据
     * @return HEX字符串
     */
    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            Logger.e(TAG, "bytesToHexString bytes is null");
            return "";
        }
        StringBuilder hexBuilder = new StringBuilder(HEX_PARSE);
        String hexString;
        for (byte datum : data) {
            // Masking with 0xFF maps signed bytes to 0 through 255, so byte -1 becomes 255 and
            // prints as "ff".
            hexString = Integer.toHexString(HEX & datum);

            // Single-digit results are padded, so 0x0A becomes "0a" and every byte yields exactly
            // two characters.
            if (hexString.length() == 1) {
                hexBuilder.append('0');
            }
            hexBuilder.append(hexString);
        }
        return hexBuilder.toString();
    }

    /**
     * HEX字符串转化成字节数据
     *
     * @param hexStr hexStr
     * @return byte[]
     */
    public static byte[] fromHex(String hexStr) {
        // The length is halved by integer division, so an odd trailing character is dropped: "abc"
        // gives one byte, 0xab. A null argument throws NullPointerException.
        byte[] rv = new byte[hexStr.length() / BINARY];
        for (int i = 0; i < rv.length; i++) {
            try {
                rv[i] =
                        (byte) Integer.parseInt(hexStr.substring(BINARY * i, BINARY * i + BINARY), HEX_PARSE);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "fromHex NumberFormatException");
                // On a non-hex pair the array is returned early with that byte and all later ones
                // left zero, e.g. "zz12" gives {0, 0}.
                return rv;
            }
        }
        return rv;
    }

}
