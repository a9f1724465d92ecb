/*
 * Parses decimal strings to int or long, returning 0 instead of throwing.
 */
package com.huawei.hicardholder.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * data convert util
 *
 */
public class ConvertUtils {
    private static final String TAG = "ConvertUtils";

    private ConvertUtils() {

    }

    /**
     * String to int
     *
     * @param str string
     * @return integer
     */
    public static int stringToInt(String str) {
        // Null and empty strings return 0 without logging.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int num = 0;
        try {
            // Text that Integer.parseInt rejects, such as "12a" or "2147483648" (one past
            // Integer.MAX_VALUE), is logged and yields 0, so a result of 0 looks the same for bad
            // input as for "0".
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.e(TAG, "numberFormatException");
        }
        return num;
    }

    /**
     * String to long
     *
     * @param str string
     * @return long
     */
    public static long stringToLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        long num = 0;
        try {
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
            Log.e(TAG, "numberFormatException");
        }
        return num;
    }
}
