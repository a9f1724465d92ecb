/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex. bytesToHex and byteToHex do
 * the hex conversion through the hexDigits table.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 util
 *
 */

public class Md5Util {
    private static final String TAG = "MD5Util";
    private static final String DEFAULT_CHAR_SET = "UTF-8";


    // 用来将字节转换成 16 进制表示的字符

    public static final String[] hexDigits = {
        "0", "1", "2", "3", "4", "5", "6", "7",

        "8", "9", "a", "b", "c", "d", "e", "f",

    };


    public static String byteToHex(byte b) {
        int n = b;

        // Java bytes are signed, so negative values are shifted into the range 0 to 255. For
        // example, -1 becomes 255, which splits into 15 and 15 and gives "ff".
        if (n < 0) {
            n = 256 + n;
        }

        // Each half gives one hex digit: 10 gives 0 and 10, so "0a". The leading zero keeps every
        // byte two characters wide.
        int d1 = n / 16;

        int d2 = n % 16;

        return hexDigits[d1] + hexDigits[d2];
    }


    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * get md5 hex String.
     *
     * @param text text
     * @return hex String of md5
     */
    public static String md5(String text) {
        try {
            // Null or empty text returns an empty string without hashing.
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            byte[] bytes = text.getBytes(DEFAULT_CHAR_SET);
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                return bytesToHex(md.digest(bytes));
            } catch (NoSuchAlgorithmException e) {
                VaLog.error(TAG, "NoSuchAlgorithmException !!!");
            }
        } catch (UnsupportedEncodingException e) {
            VaLog.error(TAG, "UnsupportedEncodingException");
        }
        return text;
    }
}
