/*
 * Converts between epoch-millisecond timestamps and calendar fields or display strings, using the
 * default time zone through Calendar.getInstance and SimpleDateFormat. It builds start- and
 * end-of-day stamps from a date, extracts single fields from a stamp, formats dates and 12- or
 * 24-hour times, and localizes day-of-month and weekday names. It also renders a "time ago" author
 * label from resource plurals and answers same-day, ten-day and thirty-day checks against the
 * current time. The field getters are reused by timeStampToHMFor12H and isTwoTimeStampDayEqual,
 * and the class keeps no state between calls.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.service.common.util.LanguageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar Util
 */
public class CalendarUtil {
    /**
     * startDayStamp
     * @param year 年
     * @param month 月，从0开始
     * @param day 日
     * @return 2020-04-05 转换成时间戳返回
     */
    public static String startDayStamp(int year, int month, int day) {
        // Calendar.getInstance starts at the current moment, so set(year, month, day) leaves the
        // current time of day and milliseconds in place; the next four sets clear them. The
        // calendar is lenient, so month 12 rolls into January of the following year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * endDayStamp
     * @param year 年
     * @param month 月，从0开始
     * @param day 日
     * @return 2020-04-05 23:59:59 转换成时间戳返回
     */
    public static String endDayStamp(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Works like startDayStamp but pins the time to 23:59:59.999, the last millisecond of that
        // local day.
        calendar.set(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * 根据传入的时间戳得到具体年份
     * @param timeStamp 时间戳
     * @return 得到这个时间戳里面的年，比如2022年则返回2022
     */
    public static int getYearByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 根据传入的时间戳得到具体月份
     * @param timeStamp 时间戳
     * @return 得到具体的月份，注意这个是从1开始，1是1月份
     */
    public static int getMonthByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is 0-based, so one is added; a January stamp returns 1.
        return (calendar.get(Calendar.MONTH)) + 1;
    }

    /**
     * 根据传入的时间戳得到具体月中的某天
     * @param timeStamp 时间戳
     * @return 得到月中的天
     */
    public static int getDayByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据传入的时间戳得到小时
     * @param timeStamp 时间戳
     * @return 得到时间中的小时
     */
    public static int getHourByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 根据传入的时间戳得到分钟
     * @param timeStamp 时间戳
     * @return 得到时间中的分钟
     */
    public static int getMinuteByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns the seconds field, 0 to 59, in the default time zone.
     */
    public int getSecondByTimeStamp(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * timeStamp2Date
     * @param timeStamp timeStamp
     * @return yyyy-MM-dd
     */
    public static String timeStampToDay(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * timeStamp2HM
     * @param timeStamp timeStamp
     * @return HH:mm
     */
    public static String timeStampToHM(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * timeStamp2Date
     * @param timeStamp timeStamp
     * @return 上午或下午的 hh:mm
     */
    public static String timeStampToHMFor12H(long timeStamp, Context context) {
        Date date = new Date(timeStamp);
        // The hh pattern yields 01 to 12, with 12 for both noon and midnight, and the
        // morning/afternoon wording comes from the string resource rather than the pattern. For
        // example, 13:05 gives "01:05" inserted into time_afternoon.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        int hour = getHourByTimeStamp(timeStamp);
        if (hour >= 12){
            return String.format(context.getString(R.string.time_afternoon), format.format(date));
        }
        return String.format(context.getString(R.string.time_morning), format.format(date));
    }

    public static String getCalendayDay(Context context, int day){
        // Ordinal suffixes are added only for English. 11, 12 and 13 fall to the default and get
        // "th", so 22 takes "nd" but 12 takes "th". Other languages pass the plain number into
        // hiscenario_day.
        if (LanguageUtils.getLanguage().equalsIgnoreCase("EN")) {
            String dayNumber;
            switch (day) {
                case 1:
                case 21:
                case 31:
                    dayNumber = NumberTextFormatter.appendSuffix(day, "st");
                    break;
                case 2:
                case 22:
                    dayNumber = NumberTextFormatter.appendSuffix(day, "nd");
                    break;
                case 3:
                case 23:
                    dayNumber = NumberTextFormatter.appendSuffix(day, "rd");
                    break;
                default:
                    dayNumber = NumberTextFormatter.appendSuffix(day, "th");
                    break;
            }
            return context.getString(R.string.hiscenario_day, dayNumber);
        }
        return context.getString(R.string.hiscenario_day, Integer.toString(day));
    }

    public static String getDayOfWeek(int number){
        String[] weekArr = DateTextFormatter.getInstance().getWeekNames();
        // Accepts 1 to 7 and reads the week-name array at number minus one; any other value gives
        // an empty string.
        if (number > 0 && number <= 7){
            return weekArr[number - 1];
        }
        return "";
    }

    /**
     * stamp2Week
     *
     * @param timeStamp timeStamp
     * @return String
     */
    public static String stamp2Week(Long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the range
        // getDayOfWeek accepts. A null timeStamp throws NullPointerException on unboxing.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return getDayOfWeek(week);
    }

    /**
     * dateString 转成时间戳
     * @param dateString 时间字符串
     * @param simpleDateFormat 时间格式
     * @return 时间戳，解析失败时为当前时间
     */
    public static long getStringToDate(String dateString, SimpleDateFormat simpleDateFormat) {
        // Starts as the current time, so a parse failure returns now instead of throwing.
        Date date = new Date();
        try{
            date = simpleDateFormat.parse(dateString);
        }catch(ParseException e){
            FastLogger.info("getStringToDate format exception");
        }
        return date.getTime();
    }

    public static String getAuthorTime(Context context, String timeStr) {
        String timeFormat = "yyyy-MM-dd HH:mm:ss";
        // This pattern uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);

        // Stays 0 if parsing fails, which makes the age equal to the whole current epoch time, far
        // beyond seven days, so the final date branch is taken.
        long toMillisecond = 0;
        long currentTime = System.currentTimeMillis();
        try {
            toMillisecond = format.parse(timeStr).getTime();
        } catch (ParseException pe) {
            FindBugs.nop();
        }

        long secondsOne = currentTime - toMillisecond;
        // Days, hours and minutes are each truncated separately from the same difference. For
        // example, 90 minutes ago gives days 0, hours 1 and minutes 90, which selects the hours
        // plural with 1.
        int days = (int) (secondsOne / 86400000L);
        int hours = (int) (secondsOne / 3600000L);
        int minutes = (int) (secondsOne / 60000L);


        if (days == 0 && hours < 1) {
            return context.getResources().getQuantityString(R.plurals.hiscenario_author_min_before, minutes, minutes);
        } else if (days == 0) {
            return context.getResources().getQuantityString(R.plurals.hiscenario_author_hour_before, hours, hours);
        } else if (days >= 1 && days < 7) {
            return context.getResources().getQuantityString(R.plurals.hiscenario_author_day_before, days, days);
        } else {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Reparses only the first ten characters, the yyyy-MM-dd part, and formats that
                // date with its year through DateUtils. A parse failure is logged and the method
                // returns an empty string.
                long time = simpleDateFormat.parse(timeStr.substring(0, 10)).getTime();
                return DateUtils.formatDateTime(context, time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            } catch (ParseException e) {
                FastLogger.error("SimpleDateFormat parse error");
            }
        }
        return "";
    }

    /**
     * is today
     *
     * @param timeStamp timeStamp
     * @return true of false
     */
    public static boolean isToday(long timeStamp) {
        Date ts = new Date(timeStamp);
        Calendar calendarts = Calendar.getInstance();
        calendarts.setTime(ts);

        long now = System.currentTimeMillis();
        Date temp = new Date(now);
        Calendar calendarnow = Calendar.getInstance();
        calendarnow.setTime(temp);
        // Compares year, month and day of month in the default zone, so the result flips at local
        // midnight rather than after 24 hours.
        return calendarts.get(Calendar.YEAR) == calendarnow.get(Calendar.YEAR)
                && calendarts.get(Calendar.MONTH) == calendarnow.get(Calendar.MONTH)
                && calendarts.get(Calendar.DATE) == calendarnow.get(Calendar.DATE);
    }

    /**
     * isTwoTimeStampDayEqual
     * @param timeStamp1 timeStamp1
     * @param timeStamp2 timeStamp2
     * @return 两个时间戳是否是一天
     */
    public static boolean isTwoTimeStampDayEqual(String timeStamp1, String timeStamp2) {
        // Each string must hold a decimal long; otherwise Long.parseLong throws
        // NumberFormatException, which is not caught here.
        long stamp1 = Long.parseLong(timeStamp1);
        long stamp2 = Long.parseLong(timeStamp2);
        return getYearByTimeStamp(stamp1) == getYearByTimeStamp(stamp2)
                && getMonthByTimeStamp(stamp1) == getMonthByTimeStamp(stamp2)
                && getDayByTimeStamp(stamp1) == getDayByTimeStamp(stamp2);
    }

    /**
     * 当前时间是否未超过时间戳所属时间+10天
     * @param timeStamp 时间戳
     * @return 未超过返回true
     */
    public static boolean isIn10Days(long timeStamp) {
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds ten calendar days, so a daylight-saving shift keeps the same wall-clock time. The
        // result is true until the current time passes that moment.
        calendar.add(Calendar.DATE, 10);
        long enableTimeStamp = calendar.getTimeInMillis();
        long nowTimeStamp = System.currentTimeMillis();
        return nowTimeStamp <= enableTimeStamp;
    }

    /**
     * 时间戳所属时间与当前时间的时间相差天数是否大于30
     * @param timeStamp 时间戳
     * @return 大于30天返回true
     */
    public static boolean isMoreThanOneMonth(long timeStamp) {
        long millisecond = System.currentTimeMillis() - timeStamp;
        // Whole days are taken as an absolute value, so stamps more than 30 days in the future
        // also return true. A gap of 30 days and 23 hours truncates to 30 and returns false.
        return (Math.abs((int) (millisecond / 86400000L))
                > 30);
    }
}
