// Stand-in for the TinyPinyin library class com.github.promeg.pinyinhelper.Pinyin (not served by a
// registry): a Chinese character becomes its upper-case, tone-less pinyin (the common reading, as the
// platform's ICU "Han-Latin" transliterator gives it); any other character is returned as it is.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {
    private static Transliterator transliterator;

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        return transliterator().transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
    }

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }
}
