/* Stand-in for the phone maker's UI kit helper HwTextPinyinUtil (com.huawei.uikit.hwalphaindexerlistview.utils); no registry serves it. Spells Chinese text in pinyin with the ICU transliterator of stock Android (the text as it is where ICU lacks the rules). */
package com.huawei.uikit.hwalphaindexerlistview.utils;

import android.icu.text.Transliterator;

public class HwTextPinyinUtil {
    private static final HwTextPinyinUtil INSTANCE = new HwTextPinyinUtil();

    private Transliterator transliterator;

    public static HwTextPinyinUtil getInstance() {
        return INSTANCE;
    }

    public synchronized String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static boolean isChinaString(String text) {
        return text != null && text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }
}
