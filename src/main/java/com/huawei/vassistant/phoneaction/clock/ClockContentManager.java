/*
 * Builds localized reply text for alarm and timer operations from AlarmItem or TimerItem data and
 * app string resources. Public get methods return "" on null input and otherwise delegate to the
 * final helpers. Add-alarm text parses an optional duration, then goes through buildAlarmAddText
 * and appendTomorrowPrefix. Modify text uses buildAlarmDescription, timer text uses
 * formatTimerTime, and next-alarm text uses formatRemainingTime against the current clock. The
 * class holds no state, and getInstance hands out one shared instance.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.TimerItem;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 闹钟文本内容管理类
 *
 */
public class ClockContentManager {
    private static final String TAG = "ClockContentManager";

    private static final String NEXT = "next";

    private static final String DURATION_TIME_SPLIT = "D";

    /**
     * The constructor is public, so separate instances can exist, but with no fields they behave
     * the same as the shared one.
     */
    public ClockContentManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ClockContentManager getInstance() {
        // Returns SingletonHolder.INSTANCE, which is created when the holder class is first
        // initialized; every call then returns that same object.
        return ClockContentManager.SingletonHolder.getInstance();
    }

    /**
     * 获取添加闹钟的tts文案
     *
     * @param alarmItem 数据实体
     * @param isExist   闹钟是否已存在
     * @param duration  时长
     * @return TTS文案
     */
    public String getAlarmAddOkTts(AlarmItem alarmItem, boolean isExist, String duration) {
        if (alarmItem == null) {
            VaLog.d(TAG, "getAlarmAddOkTts alarmItem is null!");
            return "";
        }
        VaLog.d(TAG, "duration: {}", duration);
        String tips = "";
        String durationText = "";
        // Example: a duration ending in "D01:30:45" gives time "01:30:45", so hour 1, minute 30
        // and second 45. The seconds tip is set, and durationText comes from buildDurationText(1,
        // 30). With an empty duration or no "D", both stay empty.
        if (!TextUtils.isEmpty(duration)) {
            int index = duration.indexOf(DURATION_TIME_SPLIT);
            if (index >= 0) {
                // 取分隔符D之后的时长部分
                String time = duration.substring(index + 1);
                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                try {
                    Date date = df.parse(time);
                    Calendar cal = Calendar.getInstance(Locale.getDefault());
                    cal.setTime(date);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);
                    VaLog.d(TAG, "hour: {}, minute: {}, second: {}", hour, minute, second);
                    if (second > 0) {
                        tips = VassistantConfig.getAppContext().getString(R.string.alarm_add_tips_for_seconds);
                    }

                    durationText = buildDurationText(hour, minute);
                } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                    VaLog.error(TAG, "parse duration, ParseException!");
                }
            }
        }

        // isExist picks the template, and the alarm text fills its placeholder. When a seconds tip
        // exists, it is placed in front of the whole response.
        String response = String.format(Locale.ENGLISH, VassistantConfig.getAppContext().getString(
                isExist ? R.string.alarm_add_ok_with_exist : R.string.alarm_add_ok),
                buildAlarmAddText(alarmItem, durationText));
        if (TextUtils.isEmpty(tips)) {
            return response;
        } else {
            return new StringBuilder(tips).append(response).toString();
        }
    }

    /**
     * 获取闹钟重复信息的文案，周一到周日
     *
     * @param alarmItem 数据实体
     * @return 文案
     */
    public String getDayOfWeekText(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return "";
        }
        return alarmItem.getDayOfWeekShow();
    }

    /**
     * 获取删除闹钟OK的TTS文案
     *
     * @param alarmCount 闹钟数量
     * @return TTS文案
     */
    public String getDeleteOkTts(int alarmCount) {
        // A count of 1 picks the singular string; any other count, including 0, fills the plural
        // template with the number. Disable and enable below follow the same rule.
        return alarmCount == 1 ? VassistantConfig.getAppContext().getString(R.string.alarm_delete_one_ok)
                : String.format(Locale.ENGLISH, VassistantConfig.getAppContext()
                .getString(R.string.alarm_delete_multi_ok), alarmCount);
    }

    /**
     * 获取关闭闹钟OK的TTS文案
     *
     * @param alarmCount 闹钟数量
     * @return TTS文案
     */
    public String getDisableOkTts(int alarmCount) {
        return alarmCount == 1 ? VassistantConfig.getAppContext().getString(R.string.alarm_disable_one_ok)
                : String.format(Locale.ENGLISH, VassistantConfig.getAppContext()
                .getString(R.string.alarm_disable_multi_ok), alarmCount);
    }

    /**
     * 获取打开闹钟OK的TTS文案
     *
     * @param alarmCount 闹钟数量
     * @return TTS文案
     */
    public String getEnableOkTts(int alarmCount) {
        return alarmCount == 1 ? VassistantConfig.getAppContext().getString(R.string.alarm_enable_one_ok)
                : String.format(Locale.ENGLISH, VassistantConfig.getAppContext()
                .getString(R.string.alarm_enable_multi_ok), alarmCount);
    }

    /**
     * 获取修改闹钟OK的TTS文案
     *
     * @param alarmItem 旧闹钟
     * @param newAlarm  新闹钟
     * @return TTS文案
     */
    public String getModifyOkTts(AlarmItem alarmItem, AlarmItem newAlarm) {
        if (alarmItem == null || newAlarm == null) {
            return "";
        }
        // The old alarm is described in full by buildAlarmDescription, but the new one only by its
        // formatted show time.
        return String.format(Locale.ENGLISH,
                VassistantConfig.getAppContext().getString(R.string.alarm_modify_ok),
                buildAlarmDescription(alarmItem), AlarmUtil.getFormattedTime(newAlarm.getAlarmShowTime()));
    }

    /**
     * 查询闹钟失败的TIS文案
     *
     * @return TTS文案
     */
    public String getQueryFailTts() {
        return VassistantConfig.getAppContext().getString(R.string.alarm_query_fail_with_tip);
    }

    /**
     * 获取查询闹钟OK的TTS文案
     *
     * @param alarmList 数据实体
     * @param condition 条件限制
     * @return TTS文案
     */
    public String getQueryOkTts(List<AlarmItem> alarmList, String condition) {
        if (alarmList == null || alarmList.isEmpty()) {
            return "";
        }
        // With "next", only element 0 is spoken, as the next alarm; for any other condition,
        // including null, only the list size is spoken.
        if (TextUtils.equals(condition, NEXT)) {
            return getNextAlarmTts(alarmList.get(0));
        } else {
            return String.format(Locale.ENGLISH, VassistantConfig.getAppContext()
                    .getString(R.string.alarm_query_ok), alarmList.size());
        }
    }

    /**
     * 获取闹钟展示时间(文本)
     *
     * @param alarmItem 闹钟对象
     * @return 展示的时间
     */
    public String getAlarmShowTimeText(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return "";
        }
        return alarmItem.getAlarmShowTime();
    }

    /**
     * 计时器暂停的TTS文案，当前返回空字符串
     *
     * @param timerItem 数据实体
     * @return TTS文案
     */
    public String getTimerPauseTts(TimerItem timerItem) {
        return "";
    }

    /**
     * 自定义计时器的创建成功复述-语音播报
     *
     * @param timerItem 数据实体
     * @return TTS文案
     */
    public String getTimerCreateOkTts(TimerItem timerItem) {
        if (timerItem == null) {
            return "";
        }
        String format = VassistantConfig.getAppContext().getString(R.string.timer_tts_create_ok);
        String param = formatTimerTime(timerItem.getTimer());
        return String.format(Locale.ENGLISH, format, param);
    }

    /**
     * 自定义计时器继续播报，当前返回空字符串
     *
     * @param timerItem 数据实体
     * @return TTS文案
     */
    public String getTimerResumeTts(TimerItem timerItem) {
        return "";
    }

    /**
     * 自定义计时器的剩余时长TTS，一般用于语音播报
     *
     * @param timerItem 数据实体
     * @return TTS文案
     */
    public String getTimerQueryTts(TimerItem timerItem) {
        if (timerItem == null) {
            return "";
        }
        // 状态1为运行中，状态2为暂停
        if (timerItem.getState() != 1 && timerItem.getState() != 2) {
            VaLog.i(TAG, "unsupport timer state!");
            return "";
        }
        // Example: state 2 picks the paused template, filled with the remaining time.
        String format = VassistantConfig.getAppContext().getString(timerItem.getState() == 1 ?
                R.string.timer_tts_query_running : R.string.timer_tts_query_pause);
        // Query text uses the remaining time from getLeaveTimer, while create and restart use the
        // full getTimer value.
        String param = formatTimerTime(timerItem.getLeaveTimer());
        return String.format(Locale.ENGLISH, format, param);
    }

    /**
     * 自定义计时器的删除成功复述，当前返回空字符串
     *
     * @param timer 数据实体
     * @return TTS文案
     */
    public String getTimerDeleteTts(TimerItem timer) {
        return "";
    }

    /**
     * 自定义计时器重新开始成功复述-语音播报
     *
     * @param timer 数据实体
     * @return TTS文案
     */
    public String getTimerRestartOkTts(TimerItem timer) {
        if (timer == null) {
            return "";
        }
        String format = VassistantConfig.getAppContext().getString(R.string.timer_tts_restart_ok);
        String param = formatTimerTime(timer.getTimer());
        return String.format(Locale.ENGLISH, format, param);
    }

    public final String buildDurationText(int hour, int minute) {
        // Example: hour 1 and minute 0 give the hour text and then the mark. Hour 0 and minute 0
        // give "", so the add text gets no duration prefix.
        StringBuilder dur= new StringBuilder();
        if (hour > 0) {
            dur.append(String.format(Locale.ENGLISH, VassistantConfig.getAppContext().getString(
                    R.string.alarm_add_duration_hour), hour));
        }

        if (minute > 0) {
            dur.append(String.format(Locale.ENGLISH, VassistantConfig.getAppContext().getString(
                    R.string.alarm_add_duration_minute), minute));
        }

        if (hour > 0 || minute > 0) {
            dur.append(VassistantConfig.getAppContext().getString(R.string.alarm_add_duration_mark));
        }
        return dur.toString();
    }

    public final String formatTimerTime(int timeInMs) {
        VaLog.d(TAG, "getFilledDetailTimerTime timerTimeMs: {}", timeInMs);
        if (timeInMs <= 0) {
            return "";
        }
        // Milliseconds are rounded up to whole seconds. Example: 3,725,400 ms gives 3726 s, which
        // is 1 hour, 126 s left, 2 minutes and 6 seconds. 1 ms counts as 1 second.
        int timer = (int) Math.ceil((double) timeInMs / 1000);
        int hours = timer / 3600;
        int remainHours = timer % 3600;
        int mins = remainHours / 60;
        int second = remainHours % 60;
        StringBuilder format = new StringBuilder();
        Context context = VassistantConfig.getAppContext();
        boolean hasSecond = second > 0;
        if (hours > 0) {
            format.append(String.format(Locale.ENGLISH, context.getString(R.string.timer_format_hour), hours));
        }
        if (mins > 0) {
            // The short minutes form is used only when seconds follow. Example: 90,000 ms gives
            // short "1" minute plus 30 seconds, while 120,000 ms gives the full minutes form for
            // 2.
            format.append(String.format(Locale.ENGLISH, hasSecond
                    ? context.getString(R.string.timer_format_minutes_short)
                    : context.getString(R.string.timer_format_minutes), mins));
        }
        if (second > 0) {
            format.append(String.format(Locale.ENGLISH, context.getString(R.string.timer_format_second), second));
        }
        return format.toString();
    }

    public final String getNextAlarmTts(AlarmItem alarmItem) {
        Context context = VassistantConfig.getAppContext();
        // alarmItem must be non-null; getQueryOkTts passes element 0 of a non-empty list.
        return context.getString(R.string.alarm_query_next_item, AlarmUtil.getFormattedTime(
                alarmItem.getAlarmShowTime()), formatRemainingTime(alarmItem.getTriggerTime()));
    }

    public final String formatRemainingTime(long triggerTime) {
        // Example: dur 90,061,000 ms gives totalHour 25, so days 1 and hours 1; 1501 total minutes
        // mod 60 gives 1. Each non-zero part is joined with a space, and the trailing space is
        // trimmed. A trigger time already in the past gives "".
        long dur = triggerTime - System.currentTimeMillis();
        if (dur < 0) {
            return "";
        }
        long totalHour = dur / (60 * 60 * 1000);
        long minutes = dur / (60 * 1000) % 60;
        long days = totalHour / 24;
        long hours = totalHour % 24;
        StringBuilder timeText = new StringBuilder();
        Context context = VassistantConfig.getAppContext();
        timeText.append(days == 0 ? "" : context.getString(R.string.alarm_detail_days, days) + " ")
                .append(hours == 0 ? "" : context.getString(R.string.alarm_detail_hours, hours) + " ")
                .append(minutes == 0 ? "" : context.getString(R.string.alarm_detail_minutes, minutes));
        String allTime = timeText.toString().trim();
        // Under one minute every part is zero, so whole seconds are spoken instead; for example,
        // 45,000 ms gives 45.
        if (TextUtils.isEmpty(allTime)) {
            return context.getString(R.string.alarm_detail_seconds, dur / 1000);
        }
        return allTime;
    }

    public final String buildAlarmAddText(AlarmItem alarmItem, String dur) {
        StringBuilder sb;
        // Type 0 goes through the tomorrow check with the duration prefix. Type 2 starts with a
        // space, then the day-of-week text, then the time. Any other type starts with the "every"
        // string before the day-of-week text.
        int type = alarmItem.getAlarmRepeatType();
        String time = AlarmUtil.getFormattedTime(alarmItem.getAlarmShowTime());
        // 按重复类型拼接时间描述
        if (type == 0) {
            sb = appendTomorrowPrefix(time, alarmItem, dur);
        } else if (type == 2) {
            sb = new StringBuilder(" ").append(alarmItem.getDayOfWeekShow());
            sb.append(time);
        } else {
            sb = new StringBuilder(VassistantConfig.getAppContext().getString(R.string.alarm_every));
            sb.append(alarmItem.getDayOfWeekShow());
            sb.append(time);
        }
        String name = alarmItem.getAlarmTitle();
        // The title is appended, after a space, unless it is empty or equals the default alarm name resource.
        if (!TextUtils.isEmpty(name)
                && !VassistantConfig.getAppContext().getString(R.string.alarm_name_default).equals(name)) {
            sb.append(' ').append(name);
        }
        return sb.toString();
    }

    public final StringBuilder appendTomorrowPrefix(String time, AlarmItem alarmItem, String dur) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(dur)) {
            sb.append(dur);
        }
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        VaLog.d(TAG, "hour: {}, minute: {}", nowHour, nowMinute);
        // The alarm gets the tomorrow marker when its hour and minute are at or before now.
        // Example: at 14:30 an alarm for 14:30 is marked, but one for 14:31 is not.
        if (alarmItem.getAlarmHour() < nowHour
                || (alarmItem.getAlarmHour() == nowHour && alarmItem.getAlarmMinutes() <= nowMinute)) {
            sb.append(VassistantConfig.getAppContext().getString(R.string.alarm_tomorrow)).append(time);
        } else {
            sb.append(time);
        }
        // Returns the builder rather than a string so buildAlarmAddText can append the title to
        // it.
        return sb;
    }

    /**
     * Same as buildAlarmAddText, except type 0 gives the bare time with no duration or tomorrow
     * marker; used for the old alarm in modify text.
     */
    public final String buildAlarmDescription(AlarmItem alarmItem) {
        StringBuilder sb;
        int type = alarmItem.getAlarmRepeatType();
        String time = AlarmUtil.getFormattedTime(alarmItem.getAlarmShowTime());
        // 按重复类型拼接时间描述
        if (type == 0) {
            sb = new StringBuilder(time);
        } else if (type == 2) {
            sb = new StringBuilder(" ").append(alarmItem.getDayOfWeekShow());
            sb.append(time);
        } else {
            sb = new StringBuilder(VassistantConfig.getAppContext().getString(R.string.alarm_every));
            sb.append(alarmItem.getDayOfWeekShow());
            sb.append(time);
        }
        String name = alarmItem.getAlarmTitle();
        if (!TextUtils.isEmpty(name)
                && !VassistantConfig.getAppContext().getString(R.string.alarm_name_default).equals(name)) {
            sb.append(' ').append(name);
        }
        return sb.toString();
    }

    /**
     * singleton holder
     *
     */
    public static class SingletonHolder {
        public static final ClockContentManager INSTANCE = new ClockContentManager();

        public static ClockContentManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
