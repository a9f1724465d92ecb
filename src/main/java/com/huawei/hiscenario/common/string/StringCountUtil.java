package com.huawei.hiscenario.common.string;

/**
 * Counts the characters of a text the way the inputs limit them (TextLengthFilter): a Chinese
 * character counts once, like a Latin one; a character outside the basic plane (a surrogate pair)
 * also counts once.
 */
public final class StringCountUtil {
    private StringCountUtil() {
    }

    public static int getCountWithChinese(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return text.codePointCount(0, text.length());
    }
}
