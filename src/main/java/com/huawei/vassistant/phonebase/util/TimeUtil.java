/*
 * Parses and formats timestamps for display and answers calendar questions relative to the current
 * time. formatRelativeTime checks in order: today gives 12-hour time, yesterday a string resource,
 * the same Monday-start week the full weekday name, the same year MM/dd, and anything else
 * yyyy/MM/dd. Day and year checks format both instants with one pattern and compare the strings,
 * using the default time zone. Some formatters use the voice-language locale from
 * CommonCountryUtil, others the device default or Locale.ROOT. A new SimpleDateFormat or Calendar
 * is created on every call, so no formatter state is shared.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time tools
 *
 */
public class TimeUtil {
    /**
     * The 17 digits are year(4), month, day, hour, minute, second (2 each) and milliseconds(3).
     */
    private static final String TIME_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmssSSS";
    private static final String TIME_FORMAT_YYYYMMDD = "yyyyMMdd";

    private static final String TAG = "TimeUtil";

    /**
     * load时间格式转换为毫秒值
     *
     * @param timestamp 时间字符串
     * @return 解析后的毫秒值
     */
    public static long parseTimestamp(String timestamp) {
        // Null, empty or unparsable input all return 0, so callers cannot tell a failure apart
        // from the epoch itself.
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT_YYYYMMDDHHMMSS, Locale.ROOT);
        try {
            Date date = timeFormat.parse(timestamp);
            return date == null ? 0 : date.getTime();
        } catch (ParseException ex) {
            return 0;
        }
    }

    /**
     * 格式化12小时制时间
     *
     * @param ts 时间戳
     * @return 格式化后的12小时制时间
     */
    public static String formatTime12Hour(long ts) {
        Date date = new Date(ts);
        // Chinese text puts the AM/PM marker first. 'hh' runs from 01 to 12, so 13:05 becomes
        // "01:05 PM" in the other branch.
        if (LanguageUtil.isChinese()) {
            SimpleDateFormat format = new SimpleDateFormat("a hh:mm", Locale.getDefault());
            return format.format(date);
        }
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return format.format(date);
    }

    /**
     * 计算给定日期的相对日期的格式化字符串
     *
     * @param timestamp 要格式化的时间戳，毫秒
     * @return 格式化的日期字符串
     */
    public static String formatRelativeTime(long timestamp) {
        // The order matters. A timestamp from today would also pass isSameWeek, so isToday must be
        // checked first, and yesterday must beat the weekday name when both fall in the same week.
        if (isToday(timestamp)) {
            return formatTime12Hour(timestamp);
        } else if (isYesterday(timestamp)) {
            return AppConfig.getAppContext().getString(R.string.time_format_yesterday);
        } else if (isSameWeek(timestamp)) {
            return formatWeekdayFull(timestamp);
        } else {
            if (isSameYear(timestamp)) {
                return formatDate(timestamp, "MM/dd");
            }
            return formatDate(timestamp, "yyyy/MM/dd");
        }
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间 yyyy-MM-dd HH:mm:ss格式
     */
    public static String getCurrentDateTime() {
        Date date = new Date();
        SimpleDateFormat preFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        return preFormat.format(date);
    }

    /**
     * 格式化日期到中文月和日的时间戳(如04月01日)
     *
     * @param ts 要格式化的时间戳
     * @return 格式化的字符串
     */
    public static String formatChineseMonthDay(long ts) {
        Date date = new Date(ts);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.ROOT);
        return format.format(date);
    }

    /**
     * 格式化简单的日期
     *
     * @param ts 要格式化的时间戳
     * @param pattern 日期格式
     * @return 格式化的字符串
     */
    public static String formatDate(long ts, String pattern) {
        Date date = new Date(ts);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        return format.format(date);
    }

    /**
     * 格式化星期缩写（例如Tue., Wed.）
     *
     * @param ts 要格式化的时间戳
     * @return 格式化的字符串
     */
    public static String formatWeekdayShort(long ts) {
        Date date = new Date(ts);
        Locale locale = CommonCountryUtil.getVoiceLocale(
            RegionVassistantConfig.getCurrentVoiceLang());
        // English uses the short weekday name ("EEE"). Every other language gets the full name
        // ("EEEE").
        SimpleDateFormat originalFormat = TextUtils.equals(locale.getLanguage(), "en")
                ? new SimpleDateFormat("EEE", locale) : new SimpleDateFormat("EEEE", locale);
        return originalFormat.format(date);
    }

    /**
     * 格式化一个完整的星期几（例如星期一）
     *
     * @param ts 要格式化的时间戳
     * @return 格式化的字符串
     */
    public static String formatWeekdayFull(long ts) {
        Date date = new Date(ts);
        Locale locale = Locale.getDefault();
        SimpleDateFormat originalFormat = new SimpleDateFormat("EEEE", locale);
        return originalFormat.format(date);
    }

    /**
     * 获取一天开始的时间戳
     *
     * @param timestamp 时间戳
     * @return 当天0点的时间戳
     */
    public static long getStartOfDayMillis(long timestamp) {
        Date date = new Date(timestamp);
        // The calendar uses the default time zone, so zeroing hour through millisecond gives local
        // midnight. For example, 15:42:10.500 maps to 00:00:00.000 of the same day.
        Calendar pre = Calendar.getInstance(Locale.ROOT);
        pre.setTime(date);
        pre.set(Calendar.HOUR_OF_DAY, 0);
        pre.set(Calendar.MINUTE, 0);
        pre.set(Calendar.SECOND, 0);
        pre.set(Calendar.MILLISECOND, 0);
        return pre.getTimeInMillis();
    }

    /**
     * 格式化数字
     *
     * @param value 数值
     * @return 格式化后的字符
     */
    public static String formatNumber(int value) {
        NumberFormat numFormat = NumberFormat.getInstance(
            CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()));
        String numberString;
        // The int is widened to long before formatting. Grouping follows the voice locale, so
        // 12345 becomes "12,345" in an English locale. If formatting throws an
        // ArithmeticException, an empty string is returned.
        long defaultNumber = value;
        try {
            numberString = numFormat.format(defaultNumber);
        } catch (ArithmeticException ex) {
            VaLog.d(TAG, "unexpected,NumberFormat is arithmeticException");
            numberString = "";
        }
        return numberString;
    }

    /**
     * 格式化HH:mm时间
     *
     * @param ts 时间戳
     * @return 格式化的字符串
     */
    public static String formatHourMinute(long ts) {
        Date date = new Date(ts);
        Locale locale = CommonCountryUtil.getVoiceLocale(
            RegionVassistantConfig.getCurrentVoiceLang());
        // 'HH' is the 24-hour clock from 00 to 23; the locale affects only digit rendering.
        SimpleDateFormat hoursAndMinutes = new SimpleDateFormat("HH:mm", locale);
        return hoursAndMinutes.format(date);
    }

    /**
     * 通用日期格式化方法
     *
     * @param pattern 日期格式
     * @param now 时间戳
     * @return 格式化的日期字符串
     */
    public static String formatDateWithPattern(String pattern, long now) {
        Date date = new Date(now);
        SimpleDateFormat dateformat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateformat.format(date);
    }

    /**
     * 判断时间戳表示的时间是否在一天内
     *
     * @param timestamp 时间戳
     * @param now 当前时间毫秒值/当前时间戳
     * @return 如果在一天内, 返回true
     */
    public static boolean isWithinOneDay(long timestamp, long now) {
        // 86400000 ms = 24 × 60 × 60 × 1000, so this is a rolling 24-hour window rather than a
        // calendar day. A timestamp later than now gives a negative difference and also counts as
        // true.
        return now - timestamp < 86400000L;
    }

    /**
     * 判断时间戳表示的时间是否属于这周
     *
     * @param timestamp 时间戳
     * @return 如果属于这周, 返回true
     */
    public static boolean isSameWeek(long timestamp) {
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timestamp);
        Calendar nowCal = Calendar.getInstance();
        // Weeks start on Monday, so a Sunday belongs to the week that began six days earlier. Both
        // the week number and the calendar year must match.
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);
        int currentWeek = nowCal.get(Calendar.WEEK_OF_YEAR);
        int currentYear = nowCal.get(Calendar.YEAR);
        // Both calendars set the first day of week to Monday before their week numbers are read.
        timeCal.setFirstDayOfWeek(Calendar.MONDAY);
        int timeWeek = timeCal.get(Calendar.WEEK_OF_YEAR);
        int timeYear = timeCal.get(Calendar.YEAR);
        return timeWeek == currentWeek && timeYear == currentYear;
    }

    /**
     * 判断时间戳表示的时间是否属于今年
     *
     * @param timestamp 时间戳
     * @return 如果属于今年, 返回true
     */
    public static boolean isSameYear(long timestamp) {
        String dateFormat = "yyyy";
        Date currentDate = new Date(System.currentTimeMillis());
        Date date = new Date(timestamp);
        SimpleDateFormat dateformat = new SimpleDateFormat(dateFormat, Locale.ROOT);
        // Both instants are formatted as four-digit years and compared. Equality is symmetric, so
        // which variable holds which year does not change the result.
        String currentYear = dateformat.format(date);
        String timeYear = dateformat.format(currentDate);
        return TextUtils.equals(currentYear, timeYear);
    }

    /**
     * 判断时间戳表示的时间是否属于今天
     *
     * @param timestamp 时间戳
     * @return 如果属于今天, 返回true
     */
    public static boolean isToday(long timestamp) {
        Date currentDate = new Date(System.currentTimeMillis());
        Date date = new Date(timestamp);
        // Comparing the yyyyMMdd strings tests the same local calendar day, so 23:59 and 00:01 on
        // consecutive days differ even though they are two minutes apart.
        SimpleDateFormat dateformat = new SimpleDateFormat(TIME_FORMAT_YYYYMMDD, Locale.ROOT);
        String currentDateDay = dateformat.format(currentDate);
        String timeDateDay = dateformat.format(date);
        return TextUtils.equals(currentDateDay, timeDateDay);
    }

    /**
     * 判断时间戳表示的时间是否是昨天
     *
     * @param timestamp 时间戳
     * @return 如果是昨天, 返回true
     */
    public static boolean isYesterday(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so on the first day of a month "yesterday" is
        // the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        Date currentDate = calendar.getTime();
        Date date = new Date(timestamp);
        SimpleDateFormat dateformat = new SimpleDateFormat(TIME_FORMAT_YYYYMMDD, Locale.ROOT);
        String currentDateDay = dateformat.format(currentDate);
        String timeDateDay = dateformat.format(date);
        return TextUtils.equals(currentDateDay, timeDateDay);
    }
}
