/*
 * Converts text to a list of lower-case pinyin strings, one per character, using the Pinyin
 * library.
 */
package com.huawei.hwcontentmatch.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拼音工具
 */
public class PinyinUtil {
    private static final String TAG = "PinyinUtil";

    private PinyinUtil() {
    }

    private static String getCharPinYin(char str) {
        // Locale.ROOT keeps the lower-casing independent of the device locale.
        String pinyin = Pinyin.toPinyin(str).toLowerCase(Locale.ROOT);
        return pinyin;
    }

    /**
     * 字符串转拼音
     *
     * @param strWord 语料内容
     * @return 字符串的拼音
     */
    public static List<String> getStringPinYinList(CharSequence strWord) {
        // 字符判空
        if (TextUtils.isEmpty(strWord)) {
            return new ArrayList<>(0);
        }
        List<String> result = new ArrayList<>();
        // Works per UTF-16 char and skips empty conversions, so the list can be shorter than the
        // input.
        for (int loop = 0; loop < strWord.length(); loop++) {
            String tempPinyin = getCharPinYin(strWord.charAt(loop));
            if (!TextUtils.isEmpty(tempPinyin)) {
                result.add(tempPinyin);
            }
        }
        return result;
    }

    /**
     * 去除符号
     *
     * @param str 原字符串
     * @return 去除逗号、句号、连字符和空格后的字符串
     */
    public static String removeStringSymbol(String str) {
        return str.replace("，", "").replace("。", "").replace("-", "").replace(" ", "");
    }
}
