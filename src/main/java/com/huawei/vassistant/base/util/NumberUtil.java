/*
 * Checks whether strings are plain digits and parses int, long, float and double values. Each
 * parser returns the caller's default instead of throwing when the text is empty or not a number.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
    public static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");

    public static boolean isDigits(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        // matches() requires the whole string to be ASCII digits, so "007" passes while "-1",
        // "1.5" and " 12" fail.
        Matcher match = DIGITS_PATTERN.matcher(message);
        return match.matches();
    }

    public static float parseFloatWithTag(String src, float defVal, String tag) {
        try {
            if (TextUtils.isEmpty(src)) {
                VaLog.i(tag, "parseFloat value is empty");
                return defVal;
            }
            return Float.parseFloat(src);
        } catch (NumberFormatException ex) {
            VaLog.i(tag, "parseFloat NumberFormatException");
            return defVal;
        }
    }

    /**
     * Defaults to 0, so "0" and "abc" give the same result.
     */
    public static int parseInt(String src) {
        return parseIntOrDefault(src, 0);
    }

    public static int parseIntOrDefault(String src, int defVal) {
        return parseIntWithTag(src, defVal, "NumberUtil");
    }

    /**
     * Empty text and parse failures both return defVal. Overflow also counts as a failure, so
     * "2147483648" returns defVal.
     */
    public static int parseIntWithTag(String src, int defVal, String tag) {
        try {
            if (TextUtils.isEmpty(src)) {
                VaLog.i(tag, "parseInt value is empty");
                return defVal;
            }
            return Integer.parseInt(src);
        } catch (NumberFormatException ex) {
            VaLog.i(tag, "parseInt NumberFormatException");
            return defVal;
        }
    }

    public static long parseLongOrDefault(String src, long defVal) {
        return parseLongWithTag(src, defVal, "NumberUtil");
    }

    public static long parseLongWithTag(String src, long defVal, String tag) {
        try {
            if (TextUtils.isEmpty(src)) {
                VaLog.i(tag, "parseLong value is empty");
                return defVal;
            }
            return Long.parseLong(src);
        } catch (NumberFormatException ex) {
            VaLog.i(tag, "parseLong NumberFormatException");
            return defVal;
        }
    }

    /**
     * Unlike the other parsers, empty input returns without logging, and failures are logged at
     * error level under a fixed tag.
     */
    public static double parseDoubleOrDefault(String src, double defVal) {
        try {
            if (TextUtils.isEmpty(src)) {
                return defVal;
            }
            return Double.parseDouble(src);
        } catch (NumberFormatException ex) {
            VaLog.error("NumberUtil", "NumberFormatException error");
            return defVal;
        }
    }
}
