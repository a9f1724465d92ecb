/*
 * Static helpers for memory data. They cover the persisted synced flag in app key-value storage,
 * conversions between yyyy-MM-dd or MM-dd strings, millisecond timestamps and Calendar, a
 * date-pattern check, and the set of common memory types. The date formats use Locale.ROOT, so
 * digits and separators do not change with the device locale.
 */
package com.huawei.vassistant.phonebase.memory.uti;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 记忆工具类
 *
 */
public class MemoryUtils {
    /**
     * Used with find(), so a date anywhere in the text matches. "12345-6-7" also matches, through
     * its substring "2345-6-7".
     */
    public static final Pattern DATE_PATTERN = Pattern.compile("\\d{1,4}-\\d{1,2}-\\d{1,2}");
    public static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.ROOT);
    /**
     * Double-brace initialization fills an anonymous HashSet subclass with these six types.
     * isCommonMemoryType reads it.
     */
    public static final Set<MemoryType> COMMON_MEMORY_TYPES = new HashSet<MemoryType>() {
        {
            add(MemoryType.NICKNAME);
            add(MemoryType.BIRTHDAY);
            add(MemoryType.COMPANY_ADDRESS);
            add(MemoryType.GENDER);
            add(MemoryType.HOME_ADDRESS);
            add(MemoryType.AGE);
        }
    };

    /**
     * 记忆是否已同步
     *
     * @return 是否已同步
     */
    public static boolean isMemorySynced() {
        // Defaults to false when the key has never been written, so a fresh install counts as not
        // synced.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("is_synced_memory", false);
    }

    /**
     * 设置是否已同步
     *
     * @param isSynced 是否已同步
     */
    public static void setMemorySynced(boolean isSynced) {
        VaLog.d("MemoryUtils", "setIsSyncedMemory:{}", isSynced);
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("is_synced_memory", isSynced);
    }

    /**
     * 获得月-日日历
     *
     * @param date 日期字符串
     * @param isFullMonth 是否设置年 true:是，false:否
     * @return 月-日日历
     */
    public static Optional<Calendar> parseDateToCalendar(String date, boolean isFullMonth) {
        // A MM-dd value is parsed in the leap year 2000 and then moved to the current year, so
        // "02-29" stays February 29 in a leap year and becomes February 28 otherwise.
        if (TextUtils.isEmpty(date)) {
            return Optional.empty();
        }
        try {
            Date birthDate;
            // With isFullMonth true the string must carry its own year. Otherwise "05-17" is
            // parsed as "2000-05-17".
            if (isFullMonth) {
                birthDate = FULL_DATE_FORMAT.parse(date);
            } else {
                birthDate = FULL_DATE_FORMAT.parse("2000-" + date);
            }
            if (birthDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(birthDate);
                if (!isFullMonth) {
                    // Moves the date to the current year by adding the year difference. For
                    // example, if the current year is N, 2000-05-17 becomes N-05-17.
                    calendar.add(Calendar.YEAR,
                        new GregorianCalendar().get(Calendar.YEAR) - calendar.get(Calendar.YEAR));
                }
                return Optional.of(calendar);
            }
        } catch (ParseException e) {
            // Both a parse failure and a null Date end as Optional.empty().
            VaLog.e("MemoryUtils", "getBirthdayCalendar ParseException");
        }
        return Optional.empty();
    }

    /**
     * 转换日历为日期字符串
     *
     * @param calendar 日历
     * @param isFullMonth 是否设置年 true:是，false:否
     * @return 日期字符串
     */
    public static String formatCalendar(Calendar calendar, boolean isFullMonth) {
        // The counterpart of parseDateToCalendar: true gives yyyy-MM-dd and false gives MM-dd. The
        // year is dropped in the false case.
        if (isFullMonth) {
            return FULL_DATE_FORMAT.format(calendar.getTime());
        } else {
            return MONTH_DAY_FORMAT.format(calendar.getTime());
        }
    }

    /**
     * 获取当年最后一天
     *
     * @return 当年最后一天 yyyy-12-31
     */
    public static GregorianCalendar getLastDayOfYear() {
        // Starts from the current date and time. Month 11 is December because Calendar months are
        // zero-based. The time of day is left unchanged.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar;
    }

    /**
     * 时间戳转换为日历
     *
     * @param timestampValue 时间戳
     * @return 日历
     */
    public static Optional<Calendar> timestampToCalendar(String timestampValue) {
        if (TextUtils.isEmpty(timestampValue)) {
            return Optional.empty();
        }
        // The string is taken as milliseconds since the epoch, and 0L is the default passed in,
        // which maps to the epoch instant.
        Date date = new Date(NumberUtil.parseLongOrDefault(timestampValue, 0L));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For any non-empty input the Calendar is non-null, so the Optional is present whenever
        // the input is not empty.
        return Optional.ofNullable(calendar);
    }

    /**
     * 是否匹配日期
     *
     * @param value 待匹配字符串
     * @return 是否包含日期
     */
    public static boolean matchesDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return DATE_PATTERN.matcher(value).find();
    }

    /**
     * 是否为普通记忆类型
     *
     * @param memoryType 记忆类型
     * @return 是否为普通记忆类型
     */
    public static boolean isCommonMemoryType(MemoryType memoryType) {
        // HashSet.contains accepts null and returns false for it, so a bean with no type counts as
        // not common.
        return COMMON_MEMORY_TYPES.contains(memoryType);
    }
}
