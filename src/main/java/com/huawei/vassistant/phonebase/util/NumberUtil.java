/*
 * Parses decimal text into an int or a long, returning the caller's default and logging under the
 * caller's tag when the text is null, empty or malformed.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

public class NumberUtil {
    /**
     * For example, "12a" or a value beyond int range throws NumberFormatException, so defaultValue
     * is returned.
     */
    public static int parseIntOrDefault(String value, int defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(value)) {
                VaLog.warn(tag, "parseInt value is empty");
                return defaultValue;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            VaLog.warn(tag, "parseInt NumberFormatException");
        }
        return defaultValue;
    }

    public static long parseLongOrDefault(String value, long defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(value)) {
                VaLog.warn(tag, "parseLong value is empty");
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            VaLog.warn(tag, "parseLong NumberFormatException");
        }
        return defaultValue;
    }
}
