/*
 * Turns alarm data into forms the clock application and the assistant UI can use: repeat codes
 * built from "W" plus a day number become day lists, bitmasks or display text, time strings are
 * parsed and reformatted, and alarm intents are built. A payload goes through buildAddIntent,
 * which calls getDaysEntity and, for ranges, parseDaysEntityWithMark and getFirstDayOfWeekIndex.
 * An AlarmItem goes through buildAlarmIntent, which uses parseHourMinute and getDaysOfWeekList,
 * and sendAlarmItemToUi wraps that intent with buildControlMessage. In a repeat bitmask, bit 0 is
 * Monday and bit 6 is Sunday. Resources are read through VassistantConfig's context, so that
 * context must exist before most of these methods run.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.AlarmPayload;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * Alarm util.
 *
 */
public class AlarmUtil {
    /**
     * Maps every hour of the day, 0 to 23, to the string resource id of its period label;
     * formatTimeWithPeriod reads it. It is a public mutable static, so any change made to it
     * affects every caller.
     */
    public static final SparseIntArray hourPeriodResIds = new SparseIntArray(24);

    /**
     * The launcher entry action. Together with CATEGORY_LAUNCHER and the explicit component, it
     * makes the intent open the clock's main alarms activity.
     */
    private static final String LAUNCHER_CLOCK_DEFAULT = "android.intent.action.MAIN";

    /**
     * Extra key that tells the clock application which tab to select. launchAlarmsPage passes 0.
     */
    private static final String SELECT_TAB = "deskclock.select.tab";

    /**
     * Activity class inside the clock package that launchAlarmsPage targets explicitly.
     */
    private static final String CLOCK_ITEM_ALARM_CLASS = "com.android.deskclock.AlarmsMainActivity";

    private static final String TAG = "AlarmUtil";

    static {
        // All 24 hours are filled in, so the lookup with HOUR_OF_DAY in formatTimeWithPeriod
        // always finds a real id. Hours 23 and 0 share the same label.
        hourPeriodResIds.put(0, R.string.alarm_midnight);
        hourPeriodResIds.put(1, R.string.alarm_wee_hours);
        hourPeriodResIds.put(2, R.string.alarm_wee_hours);
        hourPeriodResIds.put(3, R.string.alarm_wee_hours);
        hourPeriodResIds.put(4, R.string.alarm_wee_hours);
        hourPeriodResIds.put(5, R.string.alarm_morning);
        hourPeriodResIds.put(6, R.string.alarm_morning);
        hourPeriodResIds.put(7, R.string.alarm_morning);
        hourPeriodResIds.put(8, R.string.alarm_morning);
        hourPeriodResIds.put(9, R.string.alarm_am);
        hourPeriodResIds.put(10, R.string.alarm_am);
        hourPeriodResIds.put(11, R.string.alarm_noon);
        hourPeriodResIds.put(12, R.string.alarm_noon);
        hourPeriodResIds.put(13, R.string.alarm_pm);
        hourPeriodResIds.put(14, R.string.alarm_pm);
        hourPeriodResIds.put(15, R.string.alarm_pm);
        hourPeriodResIds.put(16, R.string.alarm_pm);
        hourPeriodResIds.put(17, R.string.alarm_evening);
        hourPeriodResIds.put(18, R.string.alarm_evening);
        hourPeriodResIds.put(19, R.string.alarm_night);
        hourPeriodResIds.put(20, R.string.alarm_night);
        hourPeriodResIds.put(21, R.string.alarm_night);
        hourPeriodResIds.put(22, R.string.alarm_night);
        hourPeriodResIds.put(23, R.string.alarm_midnight);
    }

    /**
     * intoDefaultPage
     *
     * @param callback @{@link IntentionExecutorInterface.CallBack}
     */
    public static void launchAlarmsPage(IntentionExecutorInterface.CallBack callback) {
        // The intent is only wrapped and handed to the callback as a control message; the UI side
        // starts it, not this method.
        Intent browserIntent = new Intent();
        // NEW_TASK lets the activity be started from a context that is not an activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setAction(LAUNCHER_CLOCK_DEFAULT);
        browserIntent.putExtra(SELECT_TAB, 0);
        browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        browserIntent.setComponent(new ComponentName(PackageNameConst.DESKCLOCK_PACKAGE, CLOCK_ITEM_ALARM_CLASS));
        callback.onUiProcess(buildControlMessage("KEYGUARD_JUMP_LINK", browserIntent));
    }

    /**
     * convert the repeat to DaysEntity
     *
     * @param repeat the repeat from server
     * @return DaysEntity
     */
    public static DaysEntity getDaysEntity(String repeat) {
        // Logs the raw repeat code. An empty DaysEntity comes back for any code that does not
        // start with "W".
        VaLog.info(TAG, "getDaysEntity, repeat = " + repeat);
        DaysEntity daysEntity = new DaysEntity();
        Resources res = VassistantConfig.getContext().getResources();
        // days
        String[] array_days_of_week = res.getStringArray(R.array.array_days_of_week);
        // day_show
        String[] array_days_of_week_show = res.getStringArray(R.array.array_days_of_week_show);
        // A single day such as "W3" takes the first branch. A range such as "W1-W5" takes the
        // second branch only when it splits into exactly two parts; otherwise the entity stays
        // empty.
        if (repeat.startsWith("W")) {
            if (!repeat.contains("-")) {
                try {
                    // Turns the day number into a zero-based index, so "W3" adds 2. If the text
                    // after "W" is not an integer, nothing is added and dayList stays empty;
                    // buildAddIntent then returns Optional.empty().
                    daysEntity.dayList.add(Integer.parseInt(repeat.substring(1, repeat.length())) - 1);
                }
                catch (NumberFormatException numberFormatException) {
                    VaLog.error(TAG, "NumberFormatException");
                }
                int i;
                // Finds the display position by matching the whole code, ignoring case, against
                // the day code array. The show array must be ordered the same way.
                for (i = 0; i < array_days_of_week.length; i++) {
                    if (array_days_of_week[i].equalsIgnoreCase(repeat)) {
                        break;
                    }
                }
                // fall back to the first entry when no day matches
                if (i >= array_days_of_week.length) {
                    i = 0;
                }
                daysEntity.daysOfWeekShow.append(array_days_of_week_show[i]);
            }
            else {
                String[] split = repeat.split("-");
                if (split.length == 2) {
                    // The range case fills dayList with positions in the resource array, not with
                    // day numbers minus one.
                    parseDaysEntityWithMark(daysEntity, array_days_of_week, array_days_of_week_show, split);
                }
            }
            VaLog.debug(TAG, "dayList={}, daysofweekshow={}", daysEntity.dayList, daysEntity.daysOfWeekShow);
        }
        return daysEntity;
    }

    /**
     * format time swith period
     *
     * @param time String
     * @return String
     */
    public static String formatTimeWithPeriod(String time) {
        // Both formats use the default locale. DateFormat.parse(String) may stop before the end of
        // the text, so "13:05:00" parses like "13:05".
        SimpleDateFormat simpleDateFormat24 = new SimpleDateFormat("H:mm");
        SimpleDateFormat simpleDateFormat12 = new SimpleDateFormat("h:mm");
        try {
            Date date = simpleDateFormat24.parse(time);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Picks the period label for the 24-hour hour. For example, "13:05" gives hour 13,
            // which maps to alarm_pm.
            String hourPeriod = VassistantConfig.getContext().getString(hourPeriodResIds.get(hour));
            // The 12-hour form drops the leading zero and the period, so 13:05 becomes "1:05". The
            // label is put in front of it with no space between.
            String formattedTime = simpleDateFormat12.format(date);
            if (!TextUtils.isEmpty(hourPeriod)) {
                return new StringBuilder(hourPeriod).append(formattedTime).toString();
            }
        }
        catch (ParseException parseException) {
            VaLog.error(TAG, "[getFormattedTimeWithPeriod] ParseException!");
        }
        // The original text comes back unchanged when it cannot be parsed or when the label is
        // empty.
        return time;
    }

    /**
     * convert the string to Date with format 'HH:mm'
     *
     * @param text Date String
     * @return Date
     */
    public static Optional<Date> parseHourMinute(String text) {
        // Only the leading hour and minute are read; a trailing ":ss", as AlarmItem's time strings
        // have, is ignored by parse.
        return parseDate(text, "HH:mm");
    }

    /**
     * parseRepeatRange
     *
     * @param allRepeat Days of week. W1-W6 repeat for a week, W5-W3 repeat for a week
     * @return repeatValue
     */
    public static int parseRepeatRange(String allRepeat) {
        // Sets one bit per day from the start day to the end day, wrapping past day 7. "W1-W5"
        // gives 1+2+4+8+16 = 31.
        int repeatValue = 0;
        String[] repeats = allRepeat.split("-");
        for (int i = 0; i < repeats.length; i++) {
            // Strips every "W", so the middle part of any form such as "W5-W3" becomes a plain
            // integer. A part that is still not numeric makes parseInt throw NumberFormatException
            // to the caller.
            repeats[i] = repeats[i].replace("W", "");
        }
        // Only the first and last parts are used, so any middle parts are ignored.
        int start = Integer.parseInt(repeats[0]);
        int end = Integer.parseInt(repeats[repeats.length - 1]);
        // Day numbers below 1 would shift by a negative amount, so they return an empty mask.
        if (start < 1 || end < 1) {
            VaLog.e(TAG, "repeat value invalid!");
            return 0;
        }
        // 后一个值大于前面的值
        if (start <= end) {
            for (int i = start; i <= end; i++) {
                repeatValue |= 1 << (i - 1);
            }
        }
        else { // 类似 W6-W4的周期
            // Wrapping case: "W6-W2" sets bits 5 and 6 (32+64), then bits 0 and 1 (1+2), which
            // gives 99.
            for (int i = start; i <= 7; i++) {
                repeatValue |= 1 << (i - 1);
            }
            for (int i = 1; i <= end; i++) {
                repeatValue |= 1 << (i - 1);
            }
        }
        return repeatValue;
    }

    /**
     * transfer repeat to repeat value for schedule or alarm
     *
     * @param repeat repeat such as W1-W5, W1,5 or W3
     * @return Monday  1 Tuesday  2 Wednesday  4 Thursday  8 Friday  16  Saturday  32  Sunday  64
     */
    public static int parseRepeatMask(String repeat) {
        // Null, empty, or text without "W" means no repeat, and the result is 0.
        if (TextUtils.isEmpty(repeat) || !repeat.contains("W")) {
            return 0;
        }
        int repeatValue = 0;
        try {
            // 可能为Wx-Wy
            if (repeat.matches("W\\d-W\\d")) {
                repeatValue = parseRepeatRange(repeat);
            }
            else if (repeat.matches("W\\d,\\d")) {
                // Only exactly two comma-separated days match. "W1,5" reads "1,5", sets bits 0 and
                // 4, and gives 1+16 = 17.
                String allRepeat = repeat.substring(repeat.indexOf("W") + 1);
                String[] repeats = allRepeat.split(",");
                for (String elementRepeat : repeats) {
                    int days = Integer.parseInt(elementRepeat);
                    if (days < 1) {
                        VaLog.e(TAG, "custom day value invalid!");
                        // Day 0 makes the whole result 0 even if the other day was valid, because
                        // this returns early.
                        return 0;
                    }
                    repeatValue |= (1 << (days - 1));
                }
            }
            else if (repeat.matches("W\\d")) {
                int days = Integer.parseInt(repeat.replace("W", ""));
                if (days < 1) {
                    return 0;
                }
                // "W3" sets bit 2, which gives 4. "W0" returns 0 just above.
                repeatValue |= (1 << (days - 1)); // 根据星期数，计算出是处于第几位，然后算出它的权重
            }
            else {
                // Any other form, for example three comma-separated days, falls through and
                // returns 0.
                VaLog.e(TAG, "parse repeat nothing");
            }
        }
        catch (NumberFormatException numberFormatException) {
            // A NumberFormatException from parseRepeatRange or parseInt is caught here; the mask
            // built so far, usually 0, is returned.
            VaLog.error(TAG, "parse repeat error repeat:" + repeat);
        }
        return repeatValue;
    }

    /**
     * send alarmItem to skill
     *
     * @param callback @{@link IntentionExecutorInterface.CallBack}
     * @param alarmItem @{@link AlarmItem}
     */
    public static void sendAlarmItemToUi(IntentionExecutorInterface.CallBack callback, AlarmItem alarmItem) {
        // SKIP_UI is false here, so the clock application shows its own UI for the alarm.
        VoiceKitMessage messageEntity = buildControlMessage("KEYGUARD_JUMP_LINK",
            buildAlarmIntent(alarmItem, false));
        callback.onUiProcess(messageEntity);
    }

    /**
     * build alarm add intent
     *
     * @param alarmPayload alarmpayload
     * @return Optional Empty or Optional intent content
     */
    public static Optional<Intent> buildAddIntent(AlarmPayload alarmPayload) {
        // Only the first time parameter is used. A null payload or a missing or empty list gives
        // Optional.empty().
        if (alarmPayload == null || alarmPayload.getTimeParams() == null || alarmPayload.getTimeParams().isEmpty()) {
            VaLog.e(TAG, "buildAddIntent, alarmPayload is invalid!");
            return Optional.empty();
        }
        String time = alarmPayload.getTimeParams().get(0).getTime();
        if (TextUtils.isEmpty(time)) {
            VaLog.e(TAG, "buildAddIntent, time is empty!");
            return Optional.empty();
        }
        String repeat = alarmPayload.getTimeParams().get(0).getRepeat();
        VaLog.info(TAG, "buildAddIntent time: " + time + ", repeat: " + repeat);
        // The time of day must follow a "T". A value such as "...T07:30:00" leaves "07:30:00", and
        // the leading "H:mm" part is parsed.
        int index = time.indexOf("T");
        if (index < 0) {
            return Optional.empty();
        }
        time = time.substring(index + 1);
        SimpleDateFormat simpleDateFormat24 = new SimpleDateFormat("H:mm");
        try {
            Date date = simpleDateFormat24.parse(time);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY); // get hour
            int minutes = calendar.get(Calendar.MINUTE); // get minutes
            // Logged at error level, though this is the normal path.
            VaLog.error(TAG, "buildAddIntent hour: " + hour + ", minute: " + minutes);
            Intent intent = new Intent();
            intent.setAction("com.huawei.deskclock.android.intent.action.SET_ALARM");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(PackageNameConst.DESKCLOCK_PACKAGE);
            intent.putExtra("android.intent.extra.alarm.HOUR", hour);
            intent.putExtra("android.intent.extra.alarm.MINUTES", minutes);
            // Vibration and enabled are always on, the message defaults to empty, and the ringtone
            // is the system alarm alert URI. SKIP_UI true asks the clock application to create the
            // alarm without showing its screen.
            intent.putExtra("android.intent.extra.alarm.VIBRATE", true);
            intent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", true);
            String alarmName = alarmPayload.getTimeParams().get(0).getAlarmName();
            intent.putExtra("android.intent.extra.alarm.MESSAGE", TextUtils.isEmpty(alarmName) ? "" : alarmName);
            intent.putExtra("android.intent.extra.alarm.RINGTONE", "content://settings/system/alarm_alert");
            intent.putExtra("android.intent.extra.alarm.SKIP_UI", true);
            // With no repeat code the alarm is a one-time alarm. With a code that gives no days,
            // the whole intent is dropped and Optional.empty() is returned.
            if (!TextUtils.isEmpty(repeat)) {
                AlarmUtil.DaysEntity daysEntity = getDaysEntity(repeat);
                ArrayList<Integer> dayList = daysEntity.dayList;
                if (dayList == null || dayList.isEmpty()) {
                    return Optional.empty();
                }
                intent.putIntegerArrayListExtra("android.intent.extra.alarm.DAYS", dayList);
            }
            return Optional.of(intent);
        }
        catch (ParseException parseException) {
            // Reached when the time after "T" does not start with a parsable hour and minute; the
            // method then returns Optional.empty().
            VaLog.error(TAG, "[getFormattedTimeWithPeriod] ParseException!");
        }
        return Optional.empty();
    }

    /**
     * save day of week to ArrayList.
     *
     * @param dayOfWeek dayOfWeek Bit 记录当前的闹钟是设置了每周的哪几天
     * @return ArrayList Integer
     */
    public static ArrayList<Integer> getDaysOfWeekList(int dayOfWeek) {
        // Turns a repeat bitmask into zero-based day indexes in ascending order. A mask of 17
        // gives [0, 4], and 0 gives an empty list.
        ArrayList<Integer> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            if (isDaySelected(i, dayOfWeek)) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * Fills daysEntity from a two-part range such as "W1-W5". The range is expressed as positions
     * in arrayDaysOfWeek, and the display is reordered to begin at the locale's first day.
     */
    public static void parseDaysEntityWithMark(DaysEntity daysEntity, String[] arrayDaysOfWeek,
        String[] arrayDaysOfWeekShow, String[] splits) {
        VaLog.info(TAG, "parseDaysEntityWithMark");
        int startIndex = -1;
        int endIndex = -1;
        // Each position is compared with exact, case-sensitive equality. Positions matching
        // neither part are only logged. If both parts are the same, only startIndex is set,
        // because of the continue.
        for (int i = 0; i < arrayDaysOfWeek.length; i++) {
            if (arrayDaysOfWeek[i].equals(splits[0])) {
                startIndex = i;
                continue;
            }
            if (arrayDaysOfWeek[i].equals(splits[1])) {
                endIndex = i;
                continue;
            }
            VaLog.e(TAG, "invalid days: " + arrayDaysOfWeek[i]);
        }
        VaLog.debug(TAG, "startIndex={}, endIndex={}", startIndex, endIndex);
        // Either code not found leaves daysEntity unchanged, so dayList stays empty.
        if (startIndex == -1 || endIndex == -1) {
            VaLog.e(TAG, "invalid index arg!");
            return;
        }
        StringBuilder startDays = new StringBuilder();
        StringBuilder endDays = new StringBuilder();
        // Positions before the locale's first day are collected into endDays and moved to the end
        // of the display. A result of -1 puts everything into startDays.
        int firstDayIndex = getFirstDayOfWeekIndex();
        VaLog.debug(TAG, "firstDayIndex: {}", firstDayIndex);
        // A reversed range wraps around the week: it keeps positions at or below endIndex and at
        // or above startIndex, and skips the gap between them.
        if (startIndex > endIndex) {
            // Both loops run over positions 0 to 6, so both arrays need at least seven entries.
            for (int i = 0; i <= 6; i++) {
                if (i > endIndex && i < startIndex) {
                    continue;
                }
                if (i < firstDayIndex) {
                    endDays.append(arrayDaysOfWeekShow[i]).append(" ");
                }
                else {
                    startDays.append(arrayDaysOfWeekShow[i]).append(" ");
                }
                daysEntity.dayList.add(i);
            }
        }
        else {
            // Forward range: with firstDayIndex 1 and range 0 to 2, positions 1 and 2 go to
            // startDays and 0 goes to endDays, so the display order is 1, 2, 0 while dayList stays
            // [0, 1, 2].
            for (int i = 0; i <= 6; i++) {
                if (i >= startIndex && i <= endIndex) {
                    if (i < firstDayIndex) {
                        endDays.append(arrayDaysOfWeekShow[i]).append(" ");
                    }
                    else {
                        startDays.append(arrayDaysOfWeekShow[i]).append(" ");
                    }
                    daysEntity.dayList.add(i);
                }
            }
        }
        VaLog.debug(TAG, "begin: {}, end: {}", startDays, endDays);
        // Replaces any display text already in the entity, and each day name ends with a trailing
        // space.
        daysEntity.daysOfWeekShow = startDays.append(endDays);
    }

    /**
     * get first day of week of user set in local setting
     *
     * @return Returns the index of the configured first day of the week
     * the first day of week according to the locale:
     * {@link Calendar#SUNDAY} for US,
     * {@link Calendar#MONDAY} for France,
     * and {@link Calendar#SATURDAY} for JP
     */
    public static int getFirstDayOfWeekIndex() {
        // Reads the device's default-locale first day of the week and finds its "W" code in the
        // day code array. Monday maps to W1 and Sunday to W7.
        Resources res = VassistantConfig.getContext().getResources();
        String[] arrayDaysOfWeek = res.getStringArray(R.array.array_days_of_week);
        String firstDayOfWeek;
        switch (Calendar.getInstance().getFirstDayOfWeek()) {
            case Calendar.MONDAY:
                firstDayOfWeek = "W1";
                break;
            case Calendar.TUESDAY:
                firstDayOfWeek = "W2";
                break;
            case Calendar.WEDNESDAY:
                firstDayOfWeek = "W3";
                break;
            case Calendar.THURSDAY:
                firstDayOfWeek = "W4";
                break;
            case Calendar.FRIDAY:
                firstDayOfWeek = "W5";
                break;
            case Calendar.SATURDAY:
                firstDayOfWeek = "W6";
                break;
            case Calendar.SUNDAY:
            // Sunday and any unexpected value both map to W7.
            default:
                firstDayOfWeek = "W7";
                break;
        }
        // Returns -1 when the resource array does not contain the code.
        return Arrays.asList(arrayDaysOfWeek).indexOf(firstDayOfWeek);
    }

    /**
     * build the intent that sets the specified alarm in the clock application
     *
     * @param alarmItem Alarm instance
     * @param justShow  whether the clock application skips its UI
     * @return the alarm intent
     */
    public static Intent buildAlarmIntent(AlarmItem alarmItem, boolean justShow) {
        // A null item or an unparsable time yields an empty Intent with no action, not null, so
        // callers always get an object to send.
        if (alarmItem == null) {
            VaLog.debug(TAG, "startIntoAlarm alarmItem is null,return");
            return new Intent();
        }
        Optional<Date> date = parseHourMinute(alarmItem.getAlarmTime());
        if (!date.isPresent()) {
            VaLog.debug(TAG, "startIntoAlarm date is null,return");
            return new Intent();
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date.get());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String message = alarmItem.getAlarmTitle();
        // The long id is narrowed to int, so only its low 32 bits are sent.
        int alarmID = (int) alarmItem.getAlarmId();
        int repeat = alarmItem.getAlarmRepeat();
        Intent intent = new Intent();
        intent.setAction("com.huawei.deskclock.android.intent.action.SET_ALARM");
        intent.putExtra("com.huawei.android.intent.extra.alarm.ALARMID", alarmID);
        intent.putExtra("android.intent.extra.alarm.HOUR", hour);
        intent.putExtra("android.intent.extra.alarm.MINUTES", minute);
        // The repeat bitmask becomes zero-based day indexes; a mask of 0 sends an empty list.
        intent.putIntegerArrayListExtra("android.intent.extra.alarm.DAYS", getDaysOfWeekList(repeat));
        // The IS_SMART flag is true only when the repeat type equals 4.
        intent.putExtra("com.huawei.android.intent.extra.alarm.IS_SMART",
            alarmItem.getAlarmRepeatType() == 4);
        // The ringtone, message and snooze extras are added only when set, so that the clock
        // application's own values apply otherwise.
        if (!TextUtils.isEmpty(alarmItem.getAlarmSound())) {
            intent.putExtra("android.intent.extra.alarm.RINGTONE", alarmItem.getAlarmSound());
        }
        intent.putExtra("android.intent.extra.alarm.VIBRATE", alarmItem.isAlarmVibrate());
        if (!TextUtils.isEmpty(alarmItem.getAlarmTitle())) {
            intent.putExtra("android.intent.extra.alarm.MESSAGE", alarmItem.getAlarmTitle());
        }
        if (alarmItem.getAlarmSnoozeDuration() != 0) {
            intent.putExtra("android.intent.extra.alarm.SNOOZE_DURATION", alarmItem.getAlarmSnoozeDuration());
        }
        intent.setPackage(PackageNameConst.DESKCLOCK_PACKAGE);
        // 是否在Ui展示时钟应用
        intent.putExtra("android.intent.extra.alarm.SKIP_UI", justShow);
        return intent;
    }

    /**
     * parse the date
     *
     * @param text   such as 22:30:00
     * @param format such as HH:mm:ss
     * @return @{@link Date}
     */
    public static Optional<Date> parseDate(String text, String format) {
        // A new formatter is made on each call with the given pattern. Empty text or a parse
        // failure yields Optional.empty().
        Date date = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                date = simpleDateFormat.parse(text);
            }
            catch (ParseException parseException) {
                VaLog.error(TAG, "parseException");
            }
        }
        return Optional.ofNullable(date);
    }

    /**
     * format alarmClock
     *
     * @param alarmClockTime Date String
     * @return alarmClockTime
     */
    public static String formatAlarmClockTime(String alarmClockTime) {
        // The input must include seconds, as in "HH:mm:ss". "7:05:00" gives "07:05", while "07:05"
        // fails to parse and gives "".
        if (!TextUtils.isEmpty(alarmClockTime)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date date = simpleDateFormat.parse(alarmClockTime);
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTime(date);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Locale.ENGLISH keeps the zero-padded digits ASCII whatever the device locale is.
                return String.format(Locale.ENGLISH,"%02d:%02d", hour, minute);
            }
            catch (ParseException parseException) {
                VaLog.error(TAG, "format alarmClockTime error");
            }
        }
        return "";
    }

    /**
     * get the string of the days you choose.
     *
     * @param context context
     * @param dayOfWeek dayOfWeek Bit 记录当前的闹钟是设置了每周的哪几天
     * @param alarm_repeat_type 闹钟重复的类型：系统内置的如每天、工作日、自定义
     * @return String
     */
    public static String getDaysOfWeekShow(Context context, int dayOfWeek, int alarm_repeat_type) {
        StringBuilder days = new StringBuilder();
        // Repeat type 3 lists the selected days, other types use their fixed text
        if (alarm_repeat_type == 3) {
            // 每周重复的天数
            int numRepeats = 0;
            // Counts the set bits, so the separator is left out after the last shown day. A mask
            // of 5 gives a count of 2.
            for (int i = dayOfWeek; i > 0; i >>= 1) {
                if ((i & 1) == 1) {
                    numRepeats++;
                }
            }
            // Day names always come from the CHINA locale's short weekdays, whatever the device
            // locale; that array is indexed by Calendar constants, where Sunday is 1.
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.CHINA);
            String[] weekdays = symbols.getShortWeekdays();
            for (int day = 0; day < 7; day++) {
                // Check if we should show the day
                boolean isDayOn = (1 << day & dayOfWeek) != 0;
                if (isDayOn) {
                    // Show the day
                    int dayOfWeekNum = getNextDayOfWeek(day);
                    days.append(weekdays[dayOfWeekNum]);
                    numRepeats--;
                    // add the separator when more days follow
                    if (numRepeats > 0) {
                        days.append(context.getText(R.string.day_concat0));
                    }
                }
            }
            VaLog.debug(TAG, "getDaysOfWeekShow={}", days);
            return days.toString();
        }
        // Types other than 3 get their fixed text from getRepeatTypeText.
        return getRepeatTypeText(context, alarm_repeat_type);
    }

    /**
     * get the text of the alarm repetition type
     *
     * @param context context
     * @param alarm_repeat_type 闹钟重复的类型：系统内置的如每天、工作日、自定义
     * @return alarm repetition type
     */
    public static String getRepeatTypeText(Context context, int alarm_repeat_type) {
        String[] occasion = context.getResources().getStringArray(R.array.list_alarmsetting_setrepeat0);
        // Types outside 0 to 4 fall back to entry 0, so the resource array must hold at least five
        // entries.
        int type = (alarm_repeat_type > 4 || alarm_repeat_type < 0) ? 0 : alarm_repeat_type;
        VaLog.info(TAG, "getRepeatTypeAll = " + type);
        return occasion[type];
    }

    /**
     * get getNextDayOfWeek
     *
     * @param dayOfWeek  dayOfWeek
     * @return dayOfWeek num
     */
    public static int getNextDayOfWeek(int dayOfWeek) {
        // Converts a zero-based day bit into a Calendar day constant: 0 gives 2 (MONDAY), 5 gives
        // 7 (SATURDAY), and 6 wraps to 1 (SUNDAY).
        return (dayOfWeek + 1) % 7 + 1;
    }

    /**
     * buildControlMessage
     *
     * @param content intent code
     * @param intent intent
     * @return voice kit message
     */
    public static VoiceKitMessage buildControlMessage(String content, Intent intent) {
        VaLog.info(TAG, "sendControlMessage to Ui");
        // The content string, such as "KEYGUARD_JUMP_LINK", tells the UI side what to do with the
        // intent. Both are sent together in one CONTROL-type message.
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(content);
        uiPayload.setIntent(intent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
    }

    /**
     * is this day is selected in dayofWeek
     *
     * @param day the day of the week
     * @param dayOfWeek alarm days
     * @return true if the day is set
     */
    public static boolean isDaySelected(int day, int dayOfWeek) {
        // Tests bit day of the mask. getDaysOfWeekList calls it for days 0 to 6 only.
        int mask = 1 << day;
        return (dayOfWeek & mask) > 0;
    }

    /**
     * Holds the result of getDaysEntity. dayList is the data for the clock intent and
     * daysOfWeekShow is the text shown; both start out empty.
     */
    private static class DaysEntity {
        public ArrayList<Integer> dayList = new ArrayList<>();

        public StringBuilder daysOfWeekShow = new StringBuilder();
    }
}
