package com.huawei.hiscenario;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.hiscenario.common.base.AppContext;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Writes times, dates and weekday names of scenarios for the user's locale.
 */
public final class DateTextFormatter {
    private static volatile DateTextFormatter instance;

    private DateTextFormatter() {
    }

    public static DateTextFormatter getInstance() {
        if (instance == null) {
            synchronized (DateTextFormatter.class) {
                if (instance == null) {
                    instance = new DateTextFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * An explicit "12" or "24" system setting wins; when it is unset the system default decides.
     */
    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (value == null) {
            return android.text.format.DateFormat.is24HourFormat(context);
        }
        return "24".equals(value);
    }

    public DateFormatSymbols getDateFormatSymbols() {
        return DateFormatSymbols.getInstance(Locale.getDefault());
    }

    /**
     * Short weekday names, 0 for Sunday to 6 for Saturday, as the weekly pickers number them.
     */
    public String[] getWeekdayNames() {
        return dropEmpty(getDateFormatSymbols().getShortWeekdays());
    }

    /**
     * Full weekday names, 0 for Sunday to 6 for Saturday.
     */
    public String[] getWeekNames() {
        return dropEmpty(getDateFormatSymbols().getWeekdays());
    }

    private static String[] dropEmpty(String[] names) {
        // Slot 0 of DateFormatSymbols' weekday arrays is empty because Calendar.SUNDAY is 1.
        List<String> list = new ArrayList<>(Arrays.asList(names));
        list.removeIf(TextUtils::isEmpty);
        return list.toArray(new String[0]);
    }

    /**
     * The time key of scenario data: (7, 5) gives "7H5".
     */
    /**
     * The repeat text as it stands in a time event's title bubble (the indicator shown on the page;
     * none when null).
     */
    public String getRepeatValue(String repeatIndicator) {
        return repeatIndicator == null ? "" : repeatIndicator;
    }

    public String formatTime(int hour, int minute) {
        return hour + "H" + minute;
    }

    /**
     * A time key of scenario data ("7H5", see formatTime; "7:05" is read too) as the user reads it:
     * "07:05" in 24-hour form, the locale's 12-hour form ("7:05 AM") otherwise. A key that cannot be
     * read is returned as it is.
     */
    public String formatDisplayTime(String time, boolean is24Hour, Context context) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String[] parts = time.split("[H:]");
        int hour;
        int minute;
        try {
            hour = Integer.parseInt(parts[0].trim());
            minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        } catch (NumberFormatException e) {
            return time;
        }
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, is24Hour ? "HHmm" : "hmma");
        return new SimpleDateFormat(pattern, locale).format(calendar.getTime());
    }

    public String formatHour(String time, boolean is24Hour, Context context) {
        return formatDisplayTime(time, is24Hour, context);
    }

    /**
     * A date without year: "MMMd日" in Chinese, "MMM d" in English, the system's short form
     * elsewhere. month is 1-based.
     */
    public String formatMonthDay(int month, int day) {
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        switch (locale.getLanguage().toLowerCase(Locale.ENGLISH)) {
            case "zh":
                return new SimpleDateFormat("MMMd日", locale).format(calendar.getTime());
            case "en":
                return new SimpleDateFormat("MMM d", locale).format(calendar.getTime());
            default:
                return DateUtils.formatDateTime(AppContext.getContext(), calendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        }
    }

    /**
     * A date with year: the long style in Chinese, the medium style in English, the system's form
     * elsewhere. month is 1-based.
     */
    public String formatYearMonthDay(int year, int month, int day) {
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(year, month - 1, day);
        switch (locale.getLanguage().toLowerCase(Locale.ENGLISH)) {
            case "zh":
                return DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINESE).format(calendar.getTime());
            case "en":
                return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(calendar.getTime());
            default:
                return DateUtils.formatDateTime(AppContext.getContext(), calendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    /**
     * A summary text as it opens a sentence: the first letter upper-cased for the locale ("every day" gives "Every day");
     * null gives "".
     */
    public String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public String formatText(String text) {
        return format(text);
    }

    /**
     * Hour and minute of a time key of scenario data ("7H5", see formatTime; "7:05" is read too); {-1, -1} when it cannot
     * be read.
     */
    public int[] parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return new int[] {-1, -1};
        }
        String[] parts = time.split("[H:]");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return new int[] {hour, minute};
        } catch (NumberFormatException e) {
            return new int[] {-1, -1};
        }
    }
}
