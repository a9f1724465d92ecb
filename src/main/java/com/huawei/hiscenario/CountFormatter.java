package com.huawei.hiscenario;

import java.util.Locale;

/**
 * Text of a like/view count: above 10000 in units of ten thousand with one decimal and a "W"
 * suffix (12345 gives "1.2W"); up to 10000 the number itself.
 */
public class CountFormatter {
    private CountFormatter() {
    }

    public static String format(long count) {
        if (count > 10000) {
            // Locale.ROOT keeps the decimal separator a dot in every locale.
            return String.format(Locale.ROOT, "%.1f", count / 10000.0) + "W";
        }
        return Long.toString(count);
    }

    public static String formatCount(long count) {
        return format(count);
    }
}
