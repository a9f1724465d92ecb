/*
 * Masks strings so only part of them shows in output. Empty or null input comes back as is, and
 * one character becomes "*". Text holding both "@" and "." gets email masking. Anything else keeps
 * a prefix chosen by its length (plus a suffix at length 11), and maskRange stars the middle.
 */
package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;


public class FuzzyData {
    /**
     * Masks a value for logs, as maskByLength does.
     */
    public static String fuzzy(String val) {
        return maskByLength(val);
    }

    /**
     * Masks a value for toString output, as maskByLength does.
     */
    public static String mask(String val) {
        return maskByLength(val);
    }

    public static String maskByLength(String val) {
        if (TextUtils.isEmpty(val)) {
            return val;
        }
        int len = val.length();
        if (len <= 1) {
            return "*";
        }
        if (val.contains("@") && val.contains(".")) {
            return maskEmail(val);
        }

        // 根据val长度,保留不同的内容。
        if (len <= 5) {
            // Lengths 2 to 5 keep one character, e.g. "abcde" gives "a****"; length 7 at the next
            // tier gives "abcd***".
            return maskRange(val, 1, 0);
        } else if (len <= 10) {
            return maskRange(val, 4, 0);
        } else if (len <= 11) {
            // Only length exactly 11 reaches this tier: "abcdefghijk" keeps "abc" and "hijk",
            // giving "abc****hijk".
            return maskRange(val, 3, 4);
        } else if (len <= 18) {
            return maskRange(val, 6, 0);
        } else {
            return maskRange(val, 9, 0);
        }
    }

    /**
     * Puts one "*" for each character between the kept prefix and suffix, so the output has the
     * input's length. When the string is not longer than both kept parts together, it falls back
     * to a fixed six-star tail or mask.
     */
    public static String maskRange(String val, int firstKeep, int lastKeep) {
        int len = val.length();
        StringBuilder builder = new StringBuilder(val);
        if (len > (firstKeep + lastKeep)) {
            int maskNum = len - firstKeep - lastKeep;
            StringBuilder maskString = new StringBuilder();
            for (int i = 0; i < maskNum; i++) {
                maskString.append("*");
            }
            builder.replace(firstKeep, len - lastKeep, maskString.toString());
            return builder.toString();
        } else if (len > firstKeep) {
            // Only the prefix fits here, e.g. maskRange("ab", 1, 2) gives "a******".
            return val.substring(0, firstKeep) + "******";
        } else {
            return "******";
        }
    }

    public static String maskEmail(String val) {
        int len = val.length();
        if (len > 64) {
            return "******";
        } else {
            int index = val.indexOf("@");
            if (index == -1) {
                return val;
            } else {
                String front = val.substring(0, index);
                String tail = val.substring(index, len);
                int frontLen = front.length();
                String sensitiveVal = "";
                if (frontLen >= 4) {
                    sensitiveVal = front.substring(0, frontLen - 3) + "***" + tail;
                } else {
                    sensitiveVal = "******" + tail;
                }
                return sensitiveVal;
            }
        }
    }
}
