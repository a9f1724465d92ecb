package com.huawei.vassistant.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * digest and encoding helpers
 *
 */

public class CryptoUtil {
    private static final String TAG = "CryptoUtil";
    private static final String SHA256 = "SHA-256";
    private static final String UTF8 = "UTF-8";

    /**
     * encode in cryptoUtil.
     * @param algorithm digest algorithm
     * @param val a string value which will be encoded.
     * @return the encoded string
     */
    public static String encode(String algorithm, String val) {
        VALog.sd(TAG, "val = " + val);
        // Null or empty input, or a null algorithm, is returned unchanged rather than hashed.
        if (val == null || val.length() == 0 || algorithm == null) {
            return val;
        }
        // Stays an empty string when the algorithm or encoding is unavailable.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(val.getBytes("UTF-8"));
            byte[] digest = md.digest();
            result = byte2hex(digest);
        } catch (NoSuchAlgorithmException e) {
            VALog.w(TAG, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            VALog.w(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * convert byte to hex.
     * @param bytes byte array.
     * @return the encoded string.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuffer hs = new StringBuffer(bytes.length);
        String stmp;
        int len = bytes.length;
        for (int n = 0; n < len; n++) {
            // Masking with 0xFF maps a negative byte to 0..255 first, so -1 gives ff rather than
            // ffffffff.
            stmp = (Integer.toHexString(bytes[n] & 0xFF));
            // Single digits get a leading zero so each byte yields exactly two characters, e.g. 10
            // gives 0a.
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        VALog.sd(TAG, "hs = " + hs.toString());
        return hs.toString();
    }

    /**
     * Returns null when SHA-256 or UTF-8 is unavailable; shaBase64 checks for that.
     */
    private static byte[] sha(String src) {
        byte[] sha256 = null;
        try {
            sha256 = MessageDigest.getInstance(SHA256).digest(src.getBytes(UTF8));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
        }
        return sha256;
    }

    /**
     * calculate SHA-256 and BASE64 encode
     * @param src the string to digest.
     * @return the Base64 of the SHA-256 digest, or null
     */
    public static String shaBase64(String src) {
        String shaBase64 = null;
        if (src != null) {
            byte[] tmpVal = sha(src);
            if (null != tmpVal && tmpVal.length != 0) {
                shaBase64 = Base64Coder.encode(tmpVal);
            }
        }
        return shaBase64;
    }

}
