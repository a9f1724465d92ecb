package com.huawei.ziri.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Spelling of spoken Chinese text in pinyin, to match commands against their pinyin form.
 */
public final class PinyinUtil {
    private PinyinUtil() {
    }

    /**
     * The lowercase pinyin of every character of the text, with no separator ("卡一" gives
     * "kayi"); other characters are kept as they are. An empty or null text gives "".
     */
    public static String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            pinyin.append(Pinyin.toPinyin(text.charAt(i)));
        }
        return pinyin.toString().toLowerCase(Locale.ROOT);
    }
}
