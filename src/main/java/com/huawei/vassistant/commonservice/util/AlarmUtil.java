/*
 * Converts alarm data between text forms and a seven-bit weekday mask in which bit 0 is Monday and
 * bit 6 is Sunday. parseRepeatToMask and parseRepeatRange turn strings such as "W1-W5" or "W1,2,3"
 * into that mask. getDaysOfWeekText turns a mask back into joined Chinese short weekday names, or
 * into a fixed repeat-type label when the type is not custom. toCalendarWeekday bridges mask bit
 * positions to Calendar weekday numbers, and formatAlarmTime trims an HH:mm:ss time to HH:mm.
 */
package com.huawei.vassistant.commonservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 闹钟工具
 */
public class AlarmUtil {
    private static final int MAX_DAY = 7;

    private static final int ONE_DAY = 1;

    private static final int REPEAT_TYPE_CUSTOM = 3;

    private static final String TAG = "AlarmUtil";

    private static final int DAY_OF_WEEK_SHIFT = 1;

    /**
     * Sunday wraps around: bit 6 gives (6 + 1) % 7 + 1 = 1, which is Calendar.SUNDAY.
     */
    public static int toCalendarWeekday(int dayOfWeek) {
        // 位序号0表示星期一，转换为Calendar中的星期值（星期一是2）
        return (dayOfWeek + DAY_OF_WEEK_SHIFT) % 7 + 1;
    }

    /**
     * 格式化闹钟时间
     *
     * @param alarmClockTime 闹钟的时间,16:30:00
     * @return 格式化为16:30类型的字符串
     */
    public static String formatAlarmTime(String alarmClockTime) {
        String alarmTime = "";
        if (!TextUtils.isEmpty(alarmClockTime)) {
            try {
                // For example, "16:30:00" parses to a time whose hour and minute give "16:30".
                // Formatting with Locale.ENGLISH keeps the digits ASCII. Empty input, or text that
                // fails to parse, yields "".
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(alarmClockTime);
                Calendar calender = Calendar.getInstance(Locale.getDefault());
                calender.setTime(date);
                int hour = calender.get(Calendar.HOUR_OF_DAY);
                int min = calender.get(Calendar.MINUTE);
                alarmTime = String.format(Locale.ENGLISH, "%02d:%02d", hour, min);
            } catch (ParseException e) {
                VaLog.error(TAG, "format alarmClockTime error");
                alarmTime = "";
            }
        }
        return alarmTime;
    }

    /**
     * 获取重复日期的显示文本
     *
     * @param context 上下文
     * @param days 重复日期掩码，第0位表示星期一
     * @param repeatAll 重复类型
     * @return 显示文本
     */
    public static String getDaysOfWeekText(final Context context, final int days, int repeatAll) {
        // For any type other than 3, the days mask is ignored and the text comes from the fixed
        // repeat-type list.
        if (repeatAll != REPEAT_TYPE_CUSTOM) {
            // 不是自定义重复类型,直接返回相应的文本
            return getRepeatTypeText(context, repeatAll);
        }
        int daysOfWeek = days;
        // remaining counts every set bit so that the separator goes between names and not after
        // the last one; days should use bits 0 to 6 only.
        int remaining = 0;
        while (daysOfWeek > 0) {
            if ((daysOfWeek & 1) == 1) {
                remaining += 1;
            }
            daysOfWeek >>= 1;
        }
        // getShortWeekdays is indexed by Calendar weekday constants, where 1 is Sunday and 7 is
        // Saturday, which is why each bit position is passed through toCalendarWeekday.
        String[] shortWeekdays = new DateFormatSymbols(Locale.CHINA).getShortWeekdays();
        StringBuilder dayList = new StringBuilder();
        // Example: days = 5 sets bits 0 and 2, so remaining starts at 2. Monday's name is appended
        // followed by the day_concat0 separator, then Wednesday's name with no separator because
        // remaining has reached 0.
        for (int i = 0; i < MAX_DAY; i++) {
            if (((1 << i) & days) != 0) {
                dayList.append(shortWeekdays[toCalendarWeekday(i)]);
                remaining--;
                if (remaining > 0) {
                    dayList.append(context.getText(R.string.day_concat0));
                }
            }
        }
        VaLog.verbose(TAG, "getDaysOfWeekShow={}", dayList);
        return dayList.toString();
    }

    public static String getRepeatTypeText(final Context context, int repeat) {
        String[] alarmTypes = context.getResources().getStringArray(R.array.list_alarmsetting_setrepeat0);
        // Valid indexes run from 0 to 4, so the string array must hold at least five entries. Any
        // other value, negatives included, falls back to entry 0.
        final int size = 4;
        // 限定输入参数的最大值和最小值
        if (repeat > size || repeat < 0) {
            repeat = 0;
        }
        VaLog.d(TAG, "getRepeatTypeAll = {}", repeat);
        return alarmTypes[repeat];
    }

    /**
     * 将星期范围转换为掩码
     * 例如：W1-W7的mask为0x7F
     *
     * @param repeat ex: W1-W7, W5-W7, W5-W2, W2-W7
     * @return 星期掩码
     */
    public static int parseRepeatRange(String repeat) {
        int mask = 0;
        // Splitting on "-" and stripping "W" turns "W5-W2" into first = 5 and last = 2. A value
        // without "-" uses the same number for both ends.
        String[] list = repeat.split("-");
        for (int index = 0; index < list.length; index++) {
            list[index] = list[index].replace("W", "");
        }
        int first = NumberUtil.parseInt(list[0]);
        int last = NumberUtil.parseInt(list[list.length - 1]);
        // Only values below 1 are rejected here, and rejection returns an empty mask.
        if (first < ONE_DAY || last < ONE_DAY) {
            VaLog.i(TAG, "repeat value invalid!");
            return 0;
        }
        // In ascending order, W2-W6 sets bits 1 to 5, giving 62.
        if (first <= last) {
            // 正序
            for (int index = first; index <= last; index++) {
                mask |= (1 << (index - 1));
            }
        } else {
            // 反序, eg: W7-W1
            for (int index = first; index <= MAX_DAY; index++) {
                // A wrapped range sets bits from first up to Sunday and then from Monday up to
                // last. For example, W5-W2 gives bits 4 to 6 (112) plus bits 0 and 1 (3), which is
                // 115.
                mask |= (1 << (index - 1));
            }
            for (int index = ONE_DAY; index <= last; index++) {
                mask |= (1 << (index - 1));
            }
        }
        return mask;
    }

    /**
     * 转换重复格式中的WX为星期掩码
     * ex: W1-W7 (返回值:0x7F)
     * ex: W2-W6 (返回值:62=b111110)
     * ex: W1-W5 (返回值:31=b11111)
     * ex: W6-W2 (返回值:99=b1100011)
     * ex: W1,2,3 (返回值:7=b111)
     * ex: W3 (返回值:4=b100)
     *
     * @param repeat json中的repeat值
     * @return 星期掩码
     */
    public static int parseRepeatToMask(String repeat) {
        int result = 0;
        // Null or empty input returns 0, as does any text that has no "W" or matches none of the
        // three patterns.
        if (TextUtils.isEmpty(repeat)) {
            return result;
        }
        // 包含W表达, W1-W7, W1,2,3, W1
        if (repeat.contains("W")) {
            try {
                // matches() must cover the whole string, so each pattern accepts exactly one digit
                // per day and no other text before or after it.
                if (repeat.matches("W\\d-W\\d")) {
                    result = parseRepeatRange(repeat);
                } else if (repeat.matches("W(\\d,)+\\d$")) {
                    // 解析自定义重复, 如"W1,2,3"
                    String[] list = repeat.substring(repeat.indexOf("W") + 1).split(",");
                    for (String ele : list) {
                        int pos = Integer.parseInt(ele);
                        // A zero anywhere in the list discards the whole list and returns 0, even
                        // if earlier days already set bits.
                        if (pos < 1) {
                            VaLog.i(TAG, "custom day value invalid!");
                            return 0;
                        }
                        result |= (1 << (pos - 1));
                    }
                } else if (repeat.matches("W\\d")) {
                    int pos = Integer.parseInt(repeat.replace("W", ""));
                    if (pos < 1) {
                        return 0;
                    }
                    // For example, "W3" sets bit 2, giving 4.
                    result = 1 << (pos - 1);
                } else {
                    VaLog.i(TAG, "parse repeat nothing");
                }
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "parse repeat error repeat: {}", repeat);
            }
        }
        return result;
    }
}
