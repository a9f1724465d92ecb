/*
 * Turns timestamps into display text in the device's time zone. It produces either fixed-pattern
 * strings, or a day label (today, yesterday, month and day, or full date) joined with an hour
 * label. The hour label follows the 12/24-hour system setting read at construction.
 * getFriendlyText is the main path: parseDate turns a millisecond string into a Date, then
 * getFriendlyDay and getFriendlyHour build the two halves. parseDate keeps lastParsedTime between
 * calls, so one instance's results depend on the values it parsed before.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FriendlyDate {
    /**
     * yyyy年M月d日
     */
    public static final DateTimeFormatter fullDateFormatter =
            DateTimeFormatter.ofPattern("yyyy年M月d日").withLocale(Locale.US);

    /**
     * yyyy-MM-dd
     */
    public static final DateTimeFormatter isoDateFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(Locale.US);

    /**
     * yyyy/MM/dd
     */
    public static final DateTimeFormatter slashDateFormatter =
            DateTimeFormatter.ofPattern("yyyy/MM/dd").withLocale(Locale.US);

    /**
     * M月d日
     */
    public static final DateTimeFormatter monthDayFormatter =
            DateTimeFormatter.ofPattern("M月d日").withLocale(Locale.US);

    /**
     * MM/dd
     */
    public static final DateTimeFormatter shortDateFormatter =
            DateTimeFormatter.ofPattern("MM/dd").withLocale(Locale.US);

    /**
     * hh:mm
     */
    public static final DateTimeFormatter hour12Formatter =
            DateTimeFormatter.ofPattern("hh:mm").withLocale(Locale.US);

    /**
     * HH:mm
     */
    public static final DateTimeFormatter hour24Formatter =
            DateTimeFormatter.ofPattern("HH:mm").withLocale(Locale.US);

    /**
     * HH:mm:ss
     */
    public static final DateTimeFormatter hour24WithSecondsFormatter =
            DateTimeFormatter.ofPattern("HH:mm:ss").withLocale(Locale.US);

    /**
     * Ordered from Sunday at index 0 to Saturday at index 6.
     */
    public static final String[] weekDayNames = {
            "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
    };

    public Context context;
    /**
     * Millisecond value of the last text parseDate accepted. It starts at 0, so the first value
     * above 60000 passes.
     */
    public long lastParsedTime;

    /**
     * 是否是24小时制
     */
    public boolean is24Hour = true;
    public FriendlyDate(Context context) {
        this.context = context;
        // Read once here; later changes to the system setting do not affect getFriendlyDateTime on
        // this instance.
        is24Hour = is24HourFormat();
    }


    /**
     * Only the exact string 24 selects 24-hour. A missing setting or any other value means
     * 12-hour.
     */
    public static boolean is24HourFormat() {
        String timeType = Settings.System.getString(AppConfig.getAppContext().getContentResolver(),
                "time_12_24");
        VaLog.debug("FriendlyDate", "isTimeType24 timeType : {}", timeType);
        return null != timeType && "24".equals(timeType);
    }

    /**
     * Converts through the system default zone, so the same Date prints differently after a zone
     * change. Null input returns an empty string instead of throwing.
     */
    public final String format(Date date, DateTimeFormatter formatter) {
        if (date == null || formatter == null) {
            VaLog.error("FriendlyDate", "date or date formatter is null");
            return "";
        }
        return formatter.format(
                LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
    }

    /**
     * formatDateTime
     *
     * @param dateTime dateTime
     * @param dateFormatter dateFormatter
     * @param timeFormatter timeFormatter
     * @return String
     */
    public String formatDateTime(long dateTime, DateTimeFormatter dateFormatter,
        DateTimeFormatter timeFormatter) {
        Date date = new Date(dateTime);
        String dateString = format(date, dateFormatter);
        String timeString = format(date, timeFormatter);
        // With both formatters the parts are joined by a space, and with one only that part is
        // returned. With neither, format gave empty strings and the empty date string is returned.
        if (dateFormatter != null && timeFormatter != null) {
            return dateString + " " + timeString;
        } else if (dateFormatter == null) {
            return timeString;
        }
        return dateString;
    }

    /**
     * formatMillis
     *
     * @param milliseconds milliseconds
     * @param formatter formatter
     * @return String
     */
    public String formatMillis(long milliseconds, DateTimeFormatter formatter) {
        Date date = new Date(milliseconds);
        return format(date, formatter);
    }

    public final String getFriendlyDay(Date date) {
        if (date == null || context == null) {
            VaLog.error("FriendlyDate", "getFriendlyDay date or context null return");
            // Returns a single space, not an empty string, so getFriendlyDateTime still joins two
            // halves.
            return " ";
        }
        String result = format(date, fullDateFormatter);
        VaLog.debug("FriendlyDate", "getFriendlyDay normalFormat: {}", result);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        int year = dateCalendar.get(Calendar.YEAR);
        VaLog.debug("FriendlyDate", "year: {}", year);
        Date now = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);
        int currentYear = nowCalendar.get(Calendar.YEAR);

        // 今天已经过去的毫秒数
        long elapsedToday = nowCalendar.get(Calendar.HOUR_OF_DAY) * 3600000L
                + nowCalendar.get(Calendar.MINUTE) * 60000L + nowCalendar.get(Calendar.SECOND) * 1000L
                + nowCalendar.get(Calendar.MILLISECOND);
        // diff counts milliseconds back from now, and a future date (diff <= 0) keeps the full
        // date. Example at 10:00: elapsedToday is 36,000,000. A date 3 hours earlier (10,800,000)
        // is today. One 20 hours earlier (72,000,000) is within 36,000,000 + 86,400,000 and so is
        // yesterday.
        long diff = now.getTime() - date.getTime();
        if (diff > 0L) {
            if (diff <= elapsedToday) {
                result = context.getString(R.string.friendlydate_today);
            } else if (diff <= elapsedToday + 86400000L) {
                result = context.getString(R.string.friendlydate_yesterday);
            } else if (year == currentYear) {
                result = format(date, monthDayFormatter);
            }
        }
        return result;
    }

    /**
     * getFriendlyHour
     *
     * @param date date
     * @param is24Hour is24Hour
     * @return String
     */
    public String getFriendlyHour(Date date, boolean is24Hour) {
        if (date == null || context == null) {
            VaLog.error("FriendlyDate", "getFriendlyHour date or context null return");
            return " ";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        VaLog.debug("FriendlyDate", "getFriendlyHour hour :{}",hour);
        StringBuffer friendlyHour = new StringBuffer(16);
        // The parameter, not the is24Hour field, decides the format here.
        if (is24Hour) {
            friendlyHour.append(format(date, hour24Formatter));
        } else {
            // Only hours 12 to 23 get the post-meridiem prefix. Hour 0 gets its own prefix and
            // hours 1 to 11 the ante-meridiem prefix, each followed by hh:mm digits.
            if (hour >= 12) {
                friendlyHour.append(context.getString(R.string.friendlydate_post_meridiem));
                friendlyHour.append(format(date, hour12Formatter));
            } else if (hour == 0) {
                friendlyHour.append(context.getString(R.string.friendlydate_earlymorning_meridiem));
                friendlyHour.append(format(date, hour12Formatter));
            } else {
                friendlyHour.append(context.getString(R.string.friendlydate_ante_meridiem));
                friendlyHour.append(format(date, hour12Formatter));
            }
        }
        return friendlyHour.toString();
    }

    public String getJustNow() {
        return "刚刚";
    }


    /**
     * getFriendlyText
     *
     * @param text      text
     * @return String
     */
    public String getFriendlyText(String text) {
        Date date = parseDate(text);
        String friendlyString = "";
        // parseDate returns null for unparsable text and for a value within a minute of the last
        // one; both give an empty string.
        if (date == null) {
            VaLog.error("FriendlyDate", "getFriendlyText date null return");
            return friendlyString;
        }
        return getFriendlyDateTime(date);
    }

    public String getFriendlyDateTime(Date date) {
        // Passes the is24Hour field read at construction.
        return getFriendlyDay(date) + " " + getFriendlyHour(date, is24Hour);
    }

    /**
     * 字符串时间转换为date，距上次转换不超过一分钟时返回null
     */
    public final Date parseDate(String text) {
        Date date = null;
        try {
            long parseLong = Long.parseLong(text);
            // Values equal to, earlier than or close to the last accepted one return null and
            // leave lastParsedTime unchanged. Example: after 100000 is accepted, 150000 is
            // rejected and 160001 is accepted.
            if (parseLong - lastParsedTime > 60000L) {
                lastParsedTime = parseLong;
                date = new Date(parseLong);
            }
        } catch (NumberFormatException e) {
            // Null text lands here too, since Long.parseLong throws NumberFormatException for
            // null.
            VaLog.error("FriendlyDate", "toDate NumberFormatException");
        }
        return date;
    }
}
