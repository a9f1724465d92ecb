/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal, two
 * characters per byte.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    public static String toHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * Maps a signed byte into 0..255 before splitting it into high and low nibbles. For example,
     * -1 becomes 255, which gives 15 and 15, so "ff"; 10 gives 0 and 10, so "0a".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = b + 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Empty or null input yields an empty string; if the digest or the encoding is unavailable,
     * the input itself is returned unchanged.
     */
    public static String md5(String origin) {
        String resultString = origin;
        try {
            if (TextUtils.isEmpty(resultString)) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = origin.getBytes("UTF-8");
            resultString = toHexString((md.digest(bytes))); //md.digest()该函数返回值为存放哈希值结果的byte数组
        } catch (NoSuchAlgorithmException e) {
            VaLog.error("MD5Util", "NoSuchAlgorithmException !!!");
        } catch (UnsupportedEncodingException e) {
            VaLog.error("MD5Util", "UnsupportedEncodingException");
        }
        return resultString;
    }

}
