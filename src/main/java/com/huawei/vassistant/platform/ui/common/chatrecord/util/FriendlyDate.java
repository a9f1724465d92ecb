/*
 * Turns a millisecond timestamp string into chat-record text: a day part, a space, then a time
 * part. getFriendlyText parses the string with toDate, then getFriendlyDateTime joins two parts.
 * getFriendlyDay gives the today or yesterday label, a month-day for the current year, or a full
 * date. getFriendlyHour gives 24-hour digits or a 12-hour prefix plus digits, and both parts
 * format through formatDate in the device's default zone. The 12/24-hour choice is read once in
 * the constructor, and lastParsedTime carries state between toDate calls, so results depend on
 * earlier calls on the same instance.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Transfer Date in Friendly format
 *
 */
public class FriendlyDate {
    private static final String TAG = "FriendlyDate";

    public static final DateTimeFormatter dateFormatter =
            DateTimeFormatter.ofPattern("yyyy年M月d日").withLocale(Locale.US);
    public static final DateTimeFormatter monthDayFormatter =
            DateTimeFormatter.ofPattern("M月d日").withLocale(Locale.US);
    public static final DateTimeFormatter hour12Formatter =
            DateTimeFormatter.ofPattern("hh:mm").withLocale(Locale.US);
    public static final DateTimeFormatter hour24Formatter =
            DateTimeFormatter.ofPattern("HH:mm").withLocale(Locale.US);

    public boolean is24HourFormat = true;
    public long lastParsedTime;
    public Context context;
    public String[] weekdayNames;

    // 设置Context
    public FriendlyDate(Context context) {
        this.context = context;
        // Read once here, so a later change to the system setting is not seen by this instance; a
        // null context leaves the 24-hour default and weekdayNames null.
        is24HourFormat = isTimeType24();
        if (context != null){
            weekdayNames = context.getResources().getStringArray(R.array.weekday);
        }
    }

    /**
     * get Friendly Text
     *
     * @param dateText String 日期字符串
     * @return String
     */
    public String getFriendlyText(String dateText) {
        Date date = toDate(dateText);
        if (date == null) {
            VaLog.error(TAG, "getFriendlyText date null return");
            // Also reached when toDate declines a timestamp within a minute of the last accepted
            // one, not only on a parse failure.
            return null;
        }
        return getFriendlyDateTime(date);
    }

    /**
     * get Just Now
     *
     * @return String
     */
    public String getJustNow(){
        return "刚刚";
    }

    /**
     * get FriendlyDate And Time
     *
     * @param date Date
     * @return String
     */
    public String getFriendlyDateTime(Date date) {
        // get friendly day
        String day = getFriendlyDay(date);
        // get friendly hour
        String hour = getFriendlyHour(date, is24HourFormat);
        // With a null context both halves are a single space, giving three spaces rather than
        // null.
        StringBuffer friendlyDate = new StringBuffer(day);
        friendlyDate.append(" ");
        friendlyDate.append(hour);
        return friendlyDate.toString();
    }

    /**
     * get FriendlyDay
     *
     * @param date Date 日期
     * @return String 友好日期字符串
     */
    public final String getFriendlyDay(Date date) {
        if (date == null || context == null) {
            VaLog.error(TAG, "getFriendlyDay date or context null return");
            return " ";
        }
        String friendlyDay = formatDate(date, dateFormatter);
        VaLog.debug(TAG, "getFriendlyDay normalFormat: {}", friendlyDay);

        // get date year
        Calendar dayCalendar = GregorianCalendar.getInstance();
        dayCalendar.setTime(date);
        int year = dayCalendar.get(Calendar.YEAR);
        VaLog.debug(TAG, "year: {}", year);
        Date now = new Date();
        Calendar nowCalendar = GregorianCalendar.getInstance();
        nowCalendar.setTime(now);
        int currentYear = nowCalendar.get(Calendar.YEAR);
        // Milliseconds elapsed since local midnight; at 10:30:00.000 this is 37,800,000.
        long milliseconds = nowCalendar.get(Calendar.HOUR_OF_DAY) * 3600000L
                + nowCalendar.get(Calendar.MINUTE) * 60000L
                + nowCalendar.get(Calendar.SECOND) * 1000L
                + nowCalendar.get(Calendar.MILLISECOND);
        // Example at 10:30: a date 3 hours earlier (10,800,000) is today; yesterday 23:00
        // (41,400,000) exceeds 37,800,000 but not 124,200,000, so it is yesterday; anything older
        // in the same calendar year shows month and day.
        long deltaTime = now.getTime() - date.getTime();
        if (deltaTime > 0) {// 不能将未来询问时间作为一个有效日期。
            if (deltaTime <= milliseconds) {
                // 如果存在时间差小于今天的毫秒数,则显示今天+时间
                friendlyDay = context.getString(R.string.friendlydate_today);
            } else if (deltaTime <= milliseconds + 86400000L) {
                // 显示昨天
                friendlyDay = context.getString(R.string.friendlydate_yesterday);
            } else if (year == currentYear) {
                // 显示 n月n日
                friendlyDay = formatDate(date, monthDayFormatter);
            }
        }
        // A future or identical timestamp, or one before yesterday in an earlier year, keeps the
        // full year-month-day text.
        return friendlyDay;
    }

    /**
     * 判断时间格式类型
     *
     * @return 是否为24小时时间类型
     */
    public final boolean isTimeType24() {
        if (context == null) {
            VaLog.error(TAG, "isTimeType24 context null return");
            return true;
        }
        String timeType =
                Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        VaLog.debug(TAG, "isTimeType24 timeType : {}", timeType);
        // An unset setting (null) or any value other than "24" means 12-hour.
        return timeType != null && "24".equals(timeType);
    }

    public final Date toDate(String dateText) {
        try {
            Date date = null;
            long parsedTime = Long.parseLong(dateText);
            // Accepts a timestamp only when it is more than 60,000 ms after the last accepted one,
            // otherwise returns null without updating; from 0, 100000 is accepted, 130000 returns
            // null, then 170001 is accepted.
            if (parsedTime - lastParsedTime > 60000L) {
                lastParsedTime = parsedTime;
                date = new Date(parsedTime);
            }
            return date;
        } catch (NumberFormatException e) {
            // A null or non-numeric string throws NumberFormatException and yields null.
            VaLog.error(TAG, "toDate NumberFormatException");
        }
        return null;
    }

    /**
     * 按12 / 24小时格式获取时间
     *
     * @param date 日期
     * @param is24HourFormat 是否为24小时格式
     * @return 友好时间（小时-分钟）
     */
    public final String getFriendlyHour(Date date, boolean is24HourFormat) {
        // Returns a single space rather than null when the date or context is missing.
        if (date == null || context == null) {
            VaLog.error(TAG, "getFriendlyHour date or context null return");
            return " ";
        }
        // get friendly hour
        Calendar dayCalendar = GregorianCalendar.getInstance();
        dayCalendar.setTime(date);
        int hour = dayCalendar.get(Calendar.HOUR_OF_DAY);
        VaLog.debug(TAG, "getFriendlyHour hour :{}", hour);
        StringBuffer friendlyHour = new StringBuffer(16);
        // In 12-hour mode, hours 12–23 get the afternoon prefix, 0 gets the early-morning prefix
        // and 1–11 the morning prefix. "hh" then prints 1–12, so 15:05 becomes prefix + "03:05".
        if (is24HourFormat) {
            // 24h格式
            friendlyHour.append(formatDate(date, hour24Formatter));
        } else if (hour >= 12) {
            // 12h格式,下午
            friendlyHour.append(context.getString(R.string.friendlydate_post_meridiem));
            friendlyHour.append(formatDate(date, hour12Formatter));
        } else if (hour == 0) {
            // 12h格式,凌晨
            friendlyHour.append(context.getString(R.string.friendlydate_earlymorning_meridiem));
            friendlyHour.append(formatDate(date, hour12Formatter));
        } else {
            // 12h格式,上午
            friendlyHour.append(context.getString(R.string.friendlydate_ante_meridiem));
            friendlyHour.append(formatDate(date, hour12Formatter));
        }
        return friendlyHour.toString();
    }

    public final String formatDate(Date date, DateTimeFormatter formatter) {
        if (date == null || formatter == null) {
            VaLog.error(TAG, "date or date formatter is null");
            return "";
        }
        // Uses the same default zone as the Calendar in getFriendlyDay, so label and digits agree;
        // a device in another zone prints the same timestamp as a different time.
        return formatter.format(LocalDateTime.ofInstant(
                date.toInstant(),
                ZoneId.systemDefault()));
    }
}
