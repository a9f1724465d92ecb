package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  ChineseUtil
 *
 */
public class ChineseUtil {
    /**
     * replaceAll except number and chinese character
     *
     * @param nameOriginal nameOriginal
     * @return Replaced
     */
    public static String retainChineseAndDigits(String nameOriginal) {
        // Keeps ASCII digits and CJK ideographs U+4E00 to U+9FA5 only, e.g. "张三abc12" becomes
        // "张三12"; nameOriginal must not be null.
        String NAME_REGEX = "[^0-9\u4e00-\u9fa5]";
        return nameOriginal.replaceAll(NAME_REGEX, "");
    }

    /**
     * Keeps CJK ideographs U+4E00 to U+9FA5 only; text must not be null.
     *
     * @param text text
     * @return the Chinese characters of text
     */
    public static String extractChinese(String text) {
        return text.replaceAll("[^\u4e00-\u9fa5]", "");
    }

    /**
     * 去除不合法字符
     *
     * @param textResult 原始文字
     * @param first 偏移量
     * @param valueSize 长度
     * @return String
     */
    public static String removeInvalidCharsAt(String textResult, int first, int valueSize) {
        // Allowed set: ASCII letters, digits, space, CJK ideographs and listed ASCII and
        // full-width punctuation; every other char is removed.
        final String invalidCharSet = "[^ A-Za-z0-9\u4e00-\u9fa5,.?!:'/@...;()*&#%|\uff0c\u3002\uff1f\uff01\uff1a\u3001@......\u201c\u201d\uff1b\u2018\u2019\uff08\uff09\u300a\u300b+*&#%/\\-\u2014]";
        Pattern separatorPattern = Pattern.compile(invalidCharSet);
        int invalidCharCount = 0;
        String subStr = "";
        if (!TextUtils.isEmpty(textResult)) {
            subStr = textResult.substring(first);
            int len = subStr.length();
            // Only chars from first onward are checked; first must be within the string.
            for (int i = 0; i < len; i++) {
                Matcher m = separatorPattern.matcher(String.valueOf(subStr.charAt(i)));
                boolean find = m.find();
                if (find) {
                    invalidCharCount++;
                }
            }
            if (invalidCharCount > 0) {
                // When that tail holds an invalid char, the span [first, first + valueSize) is cut
                // out before stripping, e.g. "ab$cd" with first 2, size 1 gives "abcd"; first +
                // valueSize must not exceed the length.
                String textTemp = textResult.substring(0, first) + textResult.substring(first + valueSize);
                return textTemp.replaceAll(invalidCharSet, "");
            } else {
                return textResult.replaceAll(invalidCharSet, "");
            }
        }
        return "";

    }
}
