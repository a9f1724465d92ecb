/*
 * Rewrites each run of digits in a string as a Chinese numeral. containsArabicNumber splits the
 * text into digit runs, convertDigitRun parses each run, and convertToChineseCount builds the
 * numeral from the lowest digit up, taking place words from getUnit.
 */
package com.huawei.filesdk.utils;

import android.text.TextUtils;

public class ArabicNumberUtil {
    /**
     * Indexed by value for 0–19 and by single digit above that, so 15 becomes 十五 rather than 一十五.
     */
    private static final String CN_NUMERIC[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
            "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九"};

    private static final String TAG = "FileSdk:ArabicNumberUtil:";

    public static String containsArabicNumber(String value) {
        StringBuilder result = new StringBuilder();
        StringBuilder number = new StringBuilder();
        // Input with no digit yields an empty string, not the input unchanged.
        if (!value.matches(".*\\d.*")) {
            SdkLog.i(TAG, "containsArabicNumber not number");
            return "";
        }
        char[] arr = value.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if (Character.isDigit(arr[i])) {
                number.append(arr[i]);
            } else {
                // A non-digit ends the current run, which is converted before the character is
                // copied, so "第3章" becomes "第三章".
                if (!TextUtils.isEmpty(number.toString())) {
                    result.append(convertDigitRun(number.toString()));
                    number.setLength(0);
                }
                result.append(arr[i]);
            }
        }
        if (!TextUtils.isEmpty(number.toString())) {
            result.append(convertDigitRun(number.toString()));
        }
        return result.toString();
    }

    private static String convertDigitRun(String digits) {
        try {
            return convertToChineseCount(Integer.parseInt(digits));
        } catch (NumberFormatException e) {
            SdkLog.i(TAG, "convertDigitRun number too large");
            return digits;
        }
    }

    private static String convertToChineseCount(int number) {
        // Values above 9999 stay as digits, which keeps getUnit's position within its four units.
        if (number < 0 || number > 9999) {
            SdkLog.i(TAG, "convertToChineseCount number > 9999");
            return "" + number;
        } else if (number < 20) {
            return CN_NUMERIC[number];
        } else {
            StringBuilder sb = new StringBuilder();
            int position = 0;
            // For 105, 5 gives 五, the 0 prepends 零, then 1 at position 2 gives 一百, giving 一百零五;
            // trailing zeros, as in 20, add nothing.
            while (number > 0) {
                int index = number % 10;
                if (index > 0) {
                    sb.insert(0, CN_NUMERIC[index]);
                    sb.insert(1, getUnit(position));
                } else {
                    // Checking the first character keeps consecutive zeros to one 零, so 1005 gives
                    // 一千零五.
                    if (sb.length() > 0 && (sb.charAt(0) != '零')) {
                        sb.insert(0, '零');
                    }
                }
                number /= 10;
                ++position;
            }
            return sb.toString();
        }
    }

    private static String getUnit(int position) {
        String[] units = {"", "十", "百", "千"};
        return units[position];
    }
}
