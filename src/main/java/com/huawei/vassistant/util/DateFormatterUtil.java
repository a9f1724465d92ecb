/*
 * Hands out one shared SimpleDateFormat per fixed pattern through static getters, so every caller
 * gets the same formatter object for a given layout. All five use Locale.US, so digits and names
 * do not follow the device locale.
 */
package com.huawei.vassistant.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatterUtil {
    private static final SimpleDateFormat mDateTimeFormatter =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Pattern "E" yields the short English day name, for example "Mon".
     */
    private static final SimpleDateFormat mWeekFormatter = new SimpleDateFormat("E", Locale.US);//day of week
    private static final SimpleDateFormat mClockTimeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Built eagerly, though every getter is static and works without this instance.
     */
    private static DateFormatterUtil sInstance = new DateFormatterUtil();
    private DateFormatterUtil() {
    }
    public static DateFormatterUtil getInstance() {
        return sInstance;
    }
    public static SimpleDateFormat getDateTimeFormatter() {
        return mDateTimeFormatter;
    }
    public static SimpleDateFormat getTimeFormatter() {
        return mTimeFormatter;
    }
    public static SimpleDateFormat getDateFormatter() {
        return mDateFormatter;
    }
    public static SimpleDateFormat getWeekFormatter() {
        return mWeekFormatter;
    }
    public static SimpleDateFormat getClockTimeFormatter() {
        return mClockTimeFormatter;
    }
}
