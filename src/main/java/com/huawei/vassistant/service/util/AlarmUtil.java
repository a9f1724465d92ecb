/*
 * Turns voice-assistant alarm requests into intents for the desk clock app, and parses the time
 * and repeat strings those requests carry. buildAddIntent reads only the first TimeParam, parses
 * its "T"-prefixed time, and turns its "W…" repeat text into zero-based day indexes through
 * getDayList, which dispatches to addRangeDays, addCustomDays or addSingleDay.
 * buildAlarmItemIntent rebuilds an existing alarm, decoding its repeat bit mask with
 * repeatToDayList. jumpToAlarms and jumpToAlarmDetail wrap their intents with
 * buildUiControlMessage and hand them to a callback rather than starting them. The only shared
 * state is the hour-to-label table, filled once by the static block and read by getFormattedTime;
 * the other helpers check clock version codes and find the next alarm trigger time.
 */
package com.huawei.vassistant.service.util;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.TimeParam;
import com.huawei.vassistant.service.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * 闹钟工具类
 */
public class AlarmUtil {
    private static final String TAG = "AlarmUtil";

    /**
     * Whole-string match of "T" plus a 24-hour HH:mm:ss time; "T07:30:00" and "T23:59:59" pass,
     * while "T24:00:00" and "07:30:00" fail. The alternation admits hours 20-23, and [0-1]\d
     * covers 00-19.
     */
    public static final Pattern timePattern =
        Pattern.compile("^T(20|21|22|23|[0-1]\\d):[0-5]\\d:[0-5]\\d$");
    /**
     * W1-W5
     */
    public static final Pattern weekRangePattern = Pattern.compile("W\\d-W\\d");
    /**
     * W2,W3,W6
     */
    public static final Pattern weekListPattern = Pattern.compile("W(\\d,)+\\d$");
    /**
     * Exactly one digit after "W", for example "W3". It is used with matches(), so "W3x" is
     * rejected.
     */
    public static final Pattern singleWeekPattern = Pattern.compile("W\\d");
    /**
     * Secure settings key read first by getNextAlarmTrigger, before it falls back to AlarmManager.
     */
    private static final String nextAlarmTriggerTimeSettingName = "hw_next_alarm_time";

    /**
     * Any desk clock version code below this makes isOldClockVersion return true.
     */
    private static final long OLD_CLOCK_APP_VERSION_CODE = 100100170L;

    /**
     * The product stays an int (2,592,000) until the final multiply by 1000L, so the result,
     * 2,592,000,000, is exact even though it exceeds the int range.
     */
    private static final long THIRTY_DAY_MILLS = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Maps an hour of day, 0-23, to a day-period string resource; every key is filled in the
     * static block, so get() never falls back to its default of 0 for a valid hour.
     */
    public static final SparseIntArray hourPeriodResIds = new SparseIntArray(24);

    static {
        // Hours 0 and 23 map to midnight, 1-4 to wee hours, 5-8 to morning, 9-10 to am, 11-12 to
        // noon, 13-16 to pm, 17-18 to evening and 19-22 to night.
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
     * 构建添加闹钟的Intent
     *
     * @param payload 闹钟请求参数
     * @return 添加闹钟的Intent
     */
    public static Optional<Intent> buildAddIntent(AlarmPayload payload) {
        // A null payload, a null time list or an empty time list all give an empty Optional; later
        // entries in the list are never read.
        if (payload == null || payload.getTimeParams() == null || payload.getTimeParams().isEmpty()) {
            VaLog.i(TAG, "buildAddIntent, alarmPayload is invalid!");
            return Optional.empty();
        }
        String time = ((TimeParam) payload.getTimeParams().get(0)).getTime();
        if (TextUtils.isEmpty(time)) {
            VaLog.i(TAG, "buildAddIntent, time is empty!");
            return Optional.empty();
        }
        String repeat = ((TimeParam) payload.getTimeParams().get(0)).getRepeat();
        VaLog.d(TAG, "buildAddIntent time: {}, repeat: {}", time, repeat);
        // 只考虑标准的格式，"T11:11:00"
        int index = time.indexOf("T");
        // Everything up to and including the first "T" is dropped, so "T07:05:00" becomes
        // "07:05:00". SimpleDateFormat.parse(String) stops after the minutes and ignores the
        // trailing ":00", which gives hour 7 and minute 5. A time with no "T" skips to the empty
        // result.
        if (index >= 0) {
            time = time.substring(index + 1);
            SimpleDateFormat format24h = new SimpleDateFormat("H:mm");
            try {
                Date formatTime =  format24h.parse(time);
                // Parsing and the Calendar both use the default time zone, so the hour and minute
                // read back match the text.
                Calendar timeCal = Calendar.getInstance(Locale.getDefault());
                timeCal.setTime(formatTime);
                int hour = timeCal.get(Calendar.HOUR_OF_DAY);
                int minute = timeCal.get(Calendar.MINUTE);
                VaLog.e(TAG, "buildAddIntent hour: {}, minute: {}", hour, minute);
                // Targets the desk clock package with its own SET_ALARM action; the extras force
                // vibration, enable the alarm, use the system default alarm ringtone and skip the
                // clock UI.
                Intent intent = new Intent();
                intent.setAction("com.huawei.deskclock.android.intent.action.SET_ALARM");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage(PackageNameConst.deskClockPackage);
                intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
                intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
                intent.putExtra("android.intent.extra.alarm.VIBRATE", true);
                intent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", true);
                String alarmName = ((TimeParam) payload.getTimeParams().get(0)).getAlarmName();
                // A null or empty name becomes "", so the message extra is always present.
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, TextUtils.isEmpty(alarmName) ? "" : alarmName);
                intent.putExtra("android.intent.extra.alarm.RINGTONE", "content://settings/system/alarm_alert");
                intent.putExtra("android.intent.extra.alarm.SKIP_UI", true);
                // With no repeat text the intent carries no EXTRA_DAYS, which gives a one-time
                // alarm. Non-empty repeat text that yields no days makes the whole result empty
                // instead of falling back to a one-time alarm.
                if (!TextUtils.isEmpty(repeat)) {
                    ArrayList<Integer> dayList = getDayList(repeat);
                    if (dayList == null || dayList.isEmpty()) {
                        VaLog.e(TAG, "[getFormattedTimeWithPeriod] getDayList empty!");
                        return Optional.empty();
                    } else {
                        intent.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, dayList);
                    }
                }

                return Optional.of(intent);
            } catch (ParseException e) {
                // A parse failure falls through to the empty Optional below.
                VaLog.e(TAG, "[getFormattedTimeWithPeriod] ParseException!");
            }
        }
        return Optional.empty();
    }

    /**
     * 构建闹钟项Intent
     *
     * @param alarmItem  闹钟项
     * @param needDelete 是否跳过闹钟界面
     * @return 构建好的Intent
     */
    public static Intent buildAlarmItemIntent(AlarmItem alarmItem, boolean needDelete) {
        // A null item, or an alarm time that does not parse as HH:mm, returns a bare Intent with
        // no action or package rather than null.
        if (alarmItem == null) {
            VaLog.w(TAG, "startIntoAlarm alarmItem is null,return");
            return new Intent();
        }
        Optional<Date> alarmDateOpt = parseAlarmTime(alarmItem.getAlarmTime());
        if (!alarmDateOpt.isPresent()) {
            VaLog.w(TAG, "startIntoAlarm date is null,return");
            return new Intent();
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(alarmDateOpt.get());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The long alarm id is narrowed to int by the cast; it goes under an extra key supplied by
        // ProductService, obtained through VoiceRouter.
        int newClockId = (int) alarmItem.getAlarmId();
        int repeat = alarmItem.getAlarmRepeat();
        Intent intent = new Intent();
        intent.setAction("com.huawei.deskclock.android.intent.action.SET_ALARM");
        intent.putExtra(VoiceRouter.createService(ProductService.class).getNewClockIdExtraKey(), newClockId);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hourOfDay);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        // Decodes the repeat bit mask; for example, 62 (bits 1-5) becomes days [1, 2, 3, 4, 5].
        intent.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, repeatToDayList(repeat));
        // 重复类型 4 为智能闹钟
        intent.putExtra("com.huawei.android.intent.extra.alarm.IS_SMART", alarmItem.getAlarmRepeatType() == 4);
        // Ringtone, title and snooze extras are added only when set, so empty values and a snooze
        // duration of 0 send no extra at all.
        if (!TextUtils.isEmpty(alarmItem.getAlarmSound())) {
            intent.putExtra(AlarmClock.EXTRA_RINGTONE, alarmItem.getAlarmSound());
        }
        intent.putExtra(AlarmClock.EXTRA_VIBRATE, alarmItem.isAlarmVibrate());
        if (!TextUtils.isEmpty(alarmItem.getAlarmTitle())) {
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, alarmItem.getAlarmTitle());
        }
        if (alarmItem.getAlarmSnoozeDuration() != 0) {
            intent.putExtra("android.intent.extra.alarm.SNOOZE_DURATION", alarmItem.getAlarmSnoozeDuration());
        }
        intent.setPackage(PackageNameConst.deskClockPackage);
        // needDelete is passed through as SKIP_UI; jumpToAlarmDetail passes false, so the clock
        // shows its editing UI.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, needDelete);
        return intent;
    }

    /**
     * 构建发送到UI进程的消息参数
     *
     * @param uri    请求跳转的Link
     * @param intent 请求传输的Intent
     * @return voiceKitMessage
     */
    public static VoiceKitMessage buildUiControlMessage(String uri, Intent intent) {
        // Puts the uri in the payload content next to the intent inside a CONTROL-type UI message;
        // callers in this class pass "KEYGUARD_JUMP_LINK".
        VaLog.d(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(uri);
        payload.setIntent(intent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
    }

    /**
     * 1-127 转换闹钟天集合(一周)
     *
     * @param repeat 重复bit
     * @return 用于设置闹钟的日集合
     */
    public static ArrayList<Integer> repeatToDayList(int repeat) {
        // Calendar.SATURDAY is 7, so bits 0-6 are tested and bit i becomes day index i. For
        // example, 65 (bits 0 and 6) gives [0, 6]; bits above 6 are ignored.
        ArrayList<Integer> days = new ArrayList<>(Calendar.SATURDAY);
        for (int i = 0; i < Calendar.SATURDAY; i++) {
            if (isDayBitSet(i, repeat)) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * 支持星期格式为start day : end day和custom set day.
     *
     * @param repeat 重复周期days of the weekRange
     * @return listValue of dayInts
     */
    public static ArrayList<Integer> getDayList(String repeat) {
        // repeat must not be null, because startsWith is called on it directly. Any text not
        // starting with "W" returns an empty list.
        VaLog.d(TAG, "getDayList, repeat = {}", repeat);
        ArrayList<Integer> listValue = new ArrayList<>();
        if (!repeat.startsWith("W")) {
            return listValue;
        }

        try {
            // The order of the checks matters: the range form is tried first, then the comma list
            // (accepted as "W2,3,6", with one leading W), then a single day. Each form adds
            // zero-based indexes, so W1 becomes 0.
            if (repeat.matches(weekRangePattern.pattern())) { // 当星期格式为[W1-W2]/[W2-W1]时
                addRangeDays(repeat, listValue);
            } else if (repeat.matches(weekListPattern.pattern())) { // 当星期格式为[W1,W2,W3,W5]时
                addCustomDays(repeat, listValue);
            } else if (repeat.matches(singleWeekPattern.pattern())) { // 当星期格式为[W2]时
                addSingleDay(repeat, listValue);
            } else {
                VaLog.i(TAG, "getDayList nothing");
            }
        } catch (NumberFormatException e) {
            // If a NumberFormatException is thrown, the list is returned holding whatever days
            // were added before it.
            VaLog.e(TAG, "getDayList error repeat: {}", repeat);
        }
        return listValue;
    }

    /**
     * 从24小时格式化时间拿到12小时格式化时间
     *
     * @param time 时间 HH:MM
     * @return 格式化后的时间 hh:MM
     */
    public static String getFormattedTime(String time) {
        // The text is read as 24-hour time, then reformatted as a 12-hour clock with the period
        // label placed before it and no separator. For example, "13:05" becomes the alarm_pm
        // string followed by "1:05".
        SimpleDateFormat format24h = new SimpleDateFormat("H:mm");
        SimpleDateFormat format = new SimpleDateFormat("h:mm");
        try {
            Date formatTime =  format24h.parse(time);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(formatTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String period = AppConfig.getAppContext().getString(hourPeriodResIds.get(hour));
            String fTime = format.format(formatTime);
            // An empty period string, like a parse failure, returns the input unchanged.
            if (!TextUtils.isEmpty(period)) {
                return new StringBuilder(period).append(fTime).toString();
            }
        } catch (ParseException e) {
            VaLog.e(TAG, "[getFormattedTimeWithPeriod] ParseException!");
        }
        return time;
    }

    /**
     * business use
     *
     * @param repeat repeat Rules
     * @return is week repeat
     */
    public static boolean isWeekRepeat(String repeat) {
        // Accepts the same three "W" forms as getDayList, but as whole-string matches; null or
        // empty text gives false.
        return !TextUtils.isEmpty(repeat)
           && (weekRangePattern.matcher(repeat).matches()
              || weekListPattern.matcher(repeat).matches()
              || singleWeekPattern.matcher(repeat).matches());
    }

    /**
     * time format is valid
     *
     * @param time time
     * @return whether the time format is valid
     */
    public static boolean isTimeFormatValid(String time) {
        // "T08:00:00" passes; "08:00" fails because the leading "T" and the seconds are required.
        return !TextUtils.isEmpty(time) && timePattern.matcher(time).matches();
    }

    /**
     * 检查闹钟版本是否支持，使用deskClockPackage
     *
     * @return true：是旧版本
     */
    public static boolean isOldClockVersion() {
        // Reads the installed desk clock version code without caching, unlike isTimerSupported.
        long currentVersionNumber = PackageUtil.getAppLongVersionCode2(AppConfig.getAppContext(), PackageNameConst.deskClockPackage);
        VaLog.w(TAG, "currentVersionNumber: {}", currentVersionNumber);
        return currentVersionNumber < OLD_CLOCK_APP_VERSION_CODE;
    }

    /**
     * 判断某天是否在重复位中设置
     *
     * @param dayOfTheWeek 星期
     * @param repeat       闹钟重复周期位
     * @return 返回该天是否设置
     */
    public static boolean isDayBitSet(int dayOfTheWeek, int repeat) {
        // Tests bit dayOfTheWeek of the mask; for example, day 2 with repeat 4 (binary 100) gives
        // true.
        return ((1 << dayOfTheWeek) & repeat) > 0;
    }

    /**
     * 检查计时器应用版本是否符合要求
     *
     * @return true：符合要求
     */
    public static boolean isTimerSupported() {
        // 计时器 < 1.0.0.510 不支持；
        // 1.0.1.00 <= 计时器 < 1.0.1.540 不支持
        long currentTimerNumber = PackageUtil.getCachedAppLongVersionCode(PackageNameConst.deskClockPackage);
        VaLog.w(TAG, "currentTimerNumber: {}", currentTimerNumber);
        // Supported ranges are [100000510, 100001000) and 100001540 or above. For example,
        // 100001200 falls in the gap and returns false.
        return (currentTimerNumber >= 100000510 && currentTimerNumber < 100001000)
           || (currentTimerNumber >= 100001540);
    }

    /**
     * 跳转闹钟列表页
     */
    public static void jumpToAlarms(IntentionExecutorInterface.CallBack callBack) {
        // The intent names the desk clock's main activity explicitly, with tab extra 0. It is
        // passed to the callback as a UI control message instead of being started here.
        Intent intent1 = new Intent();
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setAction(Intent.ACTION_MAIN);
        intent1.putExtra("deskclock.select.tab", 0);
        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn =
            new ComponentName(PackageNameConst.deskClockPackage,
                "com.android.deskclock.AlarmsMainActivity");
        intent1.setComponent(cn);
        callBack.onUiProcess(AlarmUtil.buildUiControlMessage("KEYGUARD_JUMP_LINK", intent1));
    }

    /**
     * 跳转闹钟列表页，并进入编辑态
     * @param callBack 传递UI消息回调
     * @param alarmItem 要编辑的闹钟项
     */
    public static void jumpToAlarmDetail(IntentionExecutorInterface.CallBack callBack, AlarmItem alarmItem) {
        VaLog.w(TAG, "jumpToAlarmDetail: {}", alarmItem);
        // A null alarmItem still sends a message, carrying the bare Intent that
        // buildAlarmItemIntent returns.
        callBack.onUiProcess(AlarmUtil.buildUiControlMessage("KEYGUARD_JUMP_LINK", buildAlarmItemIntent(alarmItem, false)));
    }

    /**
     * 解析闹钟响铃时间
     *
     * @param time 时间字符串
     * @return 响铃时间
     */
    public static Optional<Date> parseAlarmTime(String time) {
        // Only the hour and minute of the resulting Date are meaningful; the date fields take
        // SimpleDateFormat defaults.
        return parseDate(time, "HH:mm");
    }

    /**
     * 根据字符串和格式解析出时间
     * @param timeString 时间字符串
     * @param format 时间格式
     * @return 时间
     */
    public static Optional<Date> parseDate(String timeString, String format) {
        // Null or empty text, or a parse failure, gives an empty Optional. A new formatter is
        // built on each call with the default locale.
        Date date = null;
        if (!TextUtils.isEmpty(timeString)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                date = simpleDateFormat.parse(timeString);
            } catch (ParseException e) {
                VaLog.e(TAG, "parseException");
            }
        }
        return Optional.ofNullable(date);
    }

    /**
     * Splits on "-" and strips the "W"s, so "W2-W5" adds [1, 2, 3, 4]. When the start is later
     * than the end the range wraps past day 7: "W6-W2" adds [5, 6, 0, 1].
     */
    public static void addRangeDays(String repeat, ArrayList<Integer> listValue) {
        String[] weeks = repeat.split("-");
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = weeks[i].replace("W", "");
        }
        int startDay = NumberUtil.parseInt(weeks[0]);
        int endDay = NumberUtil.parseInt(weeks[weeks.length - 1]);
        // A start or end day below 1, such as "W0-W3", adds nothing.
        if (startDay < 1 || endDay < 1) {
            VaLog.i(TAG, "repeat value invalid!");
            return;
        }
        if (startDay <= endDay) {
            for (int i = startDay; i <= endDay; i++) {
                listValue.add(i - 1);
            }
        } else {
            for (int i = startDay; i <= 7; i++) {
                listValue.add(i - 1);
            }
            for (int i = 1; i <= endDay; i++) {
                listValue.add(i - 1);
            }
        }
    }

    /**
     * Reads the digits after the first "W" as comma-separated days, so "W2,3,6" adds [1, 2, 5].
     */
    public static void addCustomDays(String repeat, ArrayList<Integer> listValue) {
        int index = repeat.indexOf("W");
        String daysValue = repeat.substring(index + 1);
        String[] customs = daysValue.split(",");
        for (String custom : customs) {
            int day = NumberUtil.parseInt(custom);
            // break stops at the first value below 1 and keeps the days already added, so "W2,0,5"
            // leaves [1].
            if (day < 1) {
                VaLog.i(TAG, "custom day value invalid!");
                break;
            }
            listValue.add(day - 1);
        }
    }

    public static void addSingleDay(String repeat, ArrayList<Integer> listValue) {
        // Drops the leading "W", so "W3" adds 2; "W0" adds nothing.
        String daysValue = repeat.substring(1, repeat.length());
        int day = NumberUtil.parseInt(daysValue);
        if (day < 1) {
            VaLog.i(TAG, "day value invalid!");
            return;
        }
        listValue.add(day - 1);
    }

    /**
     * 返回下个需要触发的闹钟的 trigger time
     *
     * @return alarm trigger time in milliseconds
     */
    public static Optional<Long> getNextAlarmTrigger() {
        // Uses the settings value only when it exists (the default is -1), lies strictly in the
        // future and lies less than 30 days ahead. Any exception while reading it falls back to
        // AlarmManager.
        try {
            long alarmTriggerTime = Settings.Secure.getLong(AppConfig.getAppContext().getContentResolver(),
                nextAlarmTriggerTimeSettingName, -1);
            VaLog.d(TAG, "getAlarmTrigger by settings:{}", alarmTriggerTime);
            long currentTime = System.currentTimeMillis();
            if (alarmTriggerTime != -1 && alarmTriggerTime > currentTime
                && alarmTriggerTime < THIRTY_DAY_MILLS + currentTime) {
                VaLog.d(TAG, "use alarm setting");
                return Optional.of(alarmTriggerTime);
            }
        } catch (Exception e) {
            VaLog.e(TAG, "getAlarmTrigger by settings error");
        }
        AlarmManager alarmManager = null;
        // The instanceof check guards the cast; the service is looked up twice.
        if (AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager) {
            alarmManager = (AlarmManager) AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmManager == null) {
            VaLog.e(TAG, "queryNextAlarmTriggerTime, alarmManager is null!");
            return Optional.empty();
        }
        AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
        // AlarmManager returns null when no alarm clock is scheduled, which gives an empty result.
        // The fallback trigger time is not range-checked the way the settings value is.
        if (alarmClockInfo == null) {
            VaLog.e(TAG, "queryNextAlarmTriggerTime, alarmClockInfo is null!");
            return Optional.empty();
        }
        VaLog.d(TAG, "queryNextAlarmTriggerTime:{}", alarmClockInfo.getTriggerTime());
        return Optional.of(alarmClockInfo.getTriggerTime());
    }

}
