/*
 * Formats millisecond durations as zero-padded clock strings in the default locale, and holds a
 * precompiled pattern of three word runs joined by single characters.
 */
package com.huawei.vassistant.transcriptionbase.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 时间工具类
 *
 */
public class TimeUtils {
    public static final Pattern TIME_PATTERN = Pattern.compile("(\\w+)(.|:)(\\w+)(.|:)(\\w+)");

    /**
     * Format duration
     *
     * 将毫秒数转换为mm:ss或HH:mm:ss形式
     *
     * @param milli milli
     * @param isAlwaysAddZero isAlwaysAddZero
     */
    public static String formatDuration(long milli, boolean isAlwaysAddZero) {
        if (milli < 0) {
            milli = 0;
        }
        // Hours are not wrapped into days, so 90061000 ms gives 25:01:01.
        long sec = (milli % 60000L) / 1000L;
        long min = (milli % 3600000L) / 60000L;
        long hour = milli / 3600000L;
        Locale locale = Locale.getDefault();
        // Without forced hours, 61000 ms gives 01:01; with them it gives 00:01:01. Negative input
        // formats as zero.
        if (!isAlwaysAddZero && hour == 0) {
            return String.format(locale, "%02d:%02d", min, sec);
        } else {
            return String.format(locale, "%02d:%02d:%02d", hour, min, sec);
        }
    }
}
