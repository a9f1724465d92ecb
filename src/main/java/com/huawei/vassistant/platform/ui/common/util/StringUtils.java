/*
 * Static helpers for user-visible text: trimming and blank checks, file-size formatting, an emoji
 * pattern, and detecting, splitting off or replacing the Chinese and ASCII sentence marks held in
 * PUNCTUATION_MARKS.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 *
 * String工具类
 */
public class StringUtils {
    /**
     * Mutable shared set filled once by the static block; the lookups below match only these nine
     * marks, full-width and ASCII.
     */
    public static final HashSet<Character> PUNCTUATION_MARKS = new HashSet<>();
    // 匹配emoji
    public static final Pattern EMOJI_PATTERN = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|" +
            "[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]" +
            "|[\ufe0f]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    static {
        PUNCTUATION_MARKS.add('，');
        PUNCTUATION_MARKS.add('。');
        PUNCTUATION_MARKS.add('？');
        PUNCTUATION_MARKS.add('！');
        PUNCTUATION_MARKS.add('、');
        PUNCTUATION_MARKS.add(',');
        PUNCTUATION_MARKS.add('.');
        PUNCTUATION_MARKS.add('?');
        PUNCTUATION_MARKS.add('!');
    }

    /**
     * 获取字符串头部的标点符号
     *
     * @param value 字符串
     * @return 标点 + 剩余字符串
     */
    public static String[] splitLeadingPunctuation(String value) {
        // Empty input gives a one-element array while every other input gives two elements, so
        // callers must check the length before reading index 1.
        if (TextUtils.isEmpty(value)) {
            return new String[]{""};
        }
        for (Character ch : PUNCTUATION_MARKS) {
            if (ch == value.charAt(0)) {
                // For example "，好的 " gives {"，", "好的"}; only one leading mark is split off.
                return new String[]{String.valueOf(ch), value.length() > 1 ? value.substring(1).trim() : ""};
            }
        }
        // Leading whitespace is not a mark, so " ,ok" gives {"", ",ok"} after trimming.
        return new String[]{"", value.trim()};
    }

    /**
     * 将字节数转换为文件大小字符串; 小于1024为B;小于1048576为KB;小于1073741824为MB;其他：GB
     *
     * @param size 文件大小,Byte
     * @return 文件大小, 此时单位为适当单位
     */
    public static String formatFileSize(long size) {
        // Thresholds are 1024, 1024² and 1024³, with two decimals beyond bytes: 1536 gives "1.50
        // KB" and 1023 gives "1023 B". The decimal separator follows the default locale.
        NumberFormat df = new DecimalFormat("0.00");
        return size < 1024 ? (size + " B") : (size < 1048576 ? (df.format(size / 1024.0f) + " KB")
                : (size < 1073741824 ? (df.format(size / 1048576.0f) + " MB") : (df.format(size / 1073741824.0f) + " GB")));
    }

    /**
     * 判断字符串空 ,字符串为“ ” 返回true
     *
     * @param input 需要判断的字符串
     * @return true表示 input为空，false表示 input不为空
     */
    public static boolean isBlank(String input) {
        // Whitespace-only strings such as "  " count as blank, as does null.
        return TextUtils.isEmpty(input) || input.trim().length() == 0;
    }

    /**
     * 首字为标点,返回true
     *
     * @param input input 输入字符串
     * @return boolean 是否首字为标点
     */
    public static boolean isFirstLetterMark(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        try {
            char firstChar = input.charAt(0);
            return PUNCTUATION_MARKS.contains(firstChar);
        } catch (IndexOutOfBoundsException e) {
            VaLog.i("StringUtils", "isFirstLetterMark indexOutOfBoundsException");
            return false;
        }
    }

    /**
     * 尾字为标点,返回true
     *
     * @param input input
     * @return boolean
     */
    public static boolean isLastLetterMark(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Only the final char is checked, so a trailing space after a mark gives false.
        char lastChar = input.charAt(input.length() - 1);
        return PUNCTUATION_MARKS.contains(lastChar);
    }

    /**
     * String 去首尾空格，null处理为“”
     * @param input 待处理的input串
     * @return String
     */
    public static String trimToEmpty(String input) {
        return input == null ? "" : input.trim();
    }

    /**
     * 替换句尾标点符号
     * @param input 输入字符串
     * @param stop 新的句尾字符串
     * @return String 替换后的字符串
     */
    public static String replaceEndPunctuation(String input, String stop) {
        if (TextUtils.isEmpty(input)) {
            return stop;
        }
        for (Character ch : PUNCTUATION_MARKS) {
            // Replaces a single trailing mark: "好。" with "！" gives "好！", and "hi!!" with "." gives
            // "hi!.".
            if (ch == input.charAt(input.length() - 1)) {
                return input.substring(0, input.length() - 1) + stop;
            }
        }
        // No trailing mark, so stop is appended; empty input already returned stop alone.
        return input + stop;
    }
}
