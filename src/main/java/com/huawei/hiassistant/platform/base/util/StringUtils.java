package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the SDK.
 */
public class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    /**
     * Number of letters and digits in text (punctuation, symbols and spaces do not count); 0 for null.
     */
    public static int getValidLength(String text) {
        if (text == null) {
            return 0;
        }
        return (int) text.codePoints().filter(Character::isLetterOrDigit).count();
    }

    /**
     * Text handed to TTS: null becomes "", control characters other than whitespace are dropped.
     */
    public static String getFilterString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        text.codePoints().filter(c -> !Character.isISOControl(c) || Character.isWhitespace(c))
            .forEach(builder::appendCodePoint);
        return builder.toString();
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 text; "" for empty text.
     */
    public static String getStringSha256(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "getStringSha256 no SHA-256");
            return "";
        }
    }

    /**
     * null-safe contains
     *
     * @param text text
     * @param part part to look for
     * @return whether both are non-null and text contains part
     */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
