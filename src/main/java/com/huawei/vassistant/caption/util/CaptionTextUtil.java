/*
 * Recognizes a fixed set of sentence punctuation in caption text, five full-width marks and four
 * ASCII ones, at the start or end of a string, and splits it off or replaces it. Every method
 * tests chars against the one shared punctuationMarks set.
 */
package com.huawei.vassistant.caption.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.HashSet;

public class CaptionTextUtil {
    private static final String TAG = "CaptionTextUtil";
    /**
     * Public and mutable, so every caller shares whatever this set holds. The static block fills
     * it once.
     */
    public static final HashSet<Character> punctuationMarks;

    static {
        punctuationMarks = new HashSet<>();
        punctuationMarks.add('，');
        punctuationMarks.add('。');
        punctuationMarks.add('？');
        punctuationMarks.add('！');
        punctuationMarks.add('、');
        punctuationMarks.add(',');
        punctuationMarks.add('.');
        punctuationMarks.add('?');
        punctuationMarks.add('!');
    }

    /**
     * 将第一位标点符号提出
     *
     * @param text 包含标点符号的原文
     * @return 用标点符号分开的文本
     */
    public static String[] splitFirstMark(String text) {
        // Expects non-empty text, since charAt(0) is read without a check. Example: "，你好 " gives
        // {"，", "你好"}, "你好" gives {"", "你好"}, and a lone "。" gives {"。", ""}.
        for (Character it : punctuationMarks) {
            if (it == text.charAt(0)) {
                return new String[] {
                    String.valueOf(it), (text.length() > 1 ? text.substring(1).trim() : "")
                };
            }
        }
        return new String[] {"", text.trim()};
    }

    /**
     * 判断字符串开头是否是标点符号
     *
     * @param text 原文
     * @return true or false
     */
    public static boolean isFirstLetterMark(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            char first = text.charAt(0);
            return punctuationMarks.contains(first);
        } catch (IndexOutOfBoundsException e) {
            VaLog.warn(TAG, "isFirstLetterMark indexOutOfBoundsException");
            return false;
        }
    }

    /**
     * 是否是最后一个字符是标点符号
     *
     * @param text 原文
     * @return true or false
     */
    public static boolean isLastLetterMark(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        char last = text.charAt(text.length() - 1);
        return punctuationMarks.contains(last);
    }

    /**
     * 结尾的标点符号进行替换
     *
     * @param text 原文
     * @param mark 添加替换
     * @return 替换后的text
     */
    public static String replaceTrailingMark(String text, String mark) {
        // Expects non-empty text. Example: ("好。", "？") gives "好？", and ("好", "？") appends to give
        // "好？". Only one trailing mark is replaced.
        for (Character it : punctuationMarks) {
            if (it == text.charAt(text.length() - 1)) {
                return text.substring(0, text.length() - 1) + mark;
            }
        }
        return text + mark;
    }
}
