/*
 * Turns an alarm payload or timer call parameters into a JSON request for the clock app, and tests
 * existing alarms against the parsed time conditions. The constructors set the type and either
 * fill times from the payload's time params or store the timer duration; callers then set command
 * (and optionally alarmList, rangeType) before calling buildRequestIntent. buildRequestJson
 * returns an empty string while command is empty, so the command must be set first. isAlarmMatched
 * runs each AlarmParam's time check and then its repeat check against one AlarmItem.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.commonservice.bean.clock.TimerCallParams;
import com.huawei.vassistant.phoneaction.payload.AlarmPayload;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传给闹钟包的参数
 *
 */
public class ParamsToClock {
    public static final String TAG = "ParamsToClock";

    /**
     * Chooses both the operation and the JSON shape: "alarm.add" gets the flat single-alarm form.
     * An empty value makes buildRequestJson return "".
     */
    public String command;

    /**
     * Sent as the "timer" value in timer requests; the TimerCallParams constructor fills it from
     * the duration.
     */
    public int timerInMilliSeconds;

    // 时间范围类型
    public int rangeType = 0;
    // 闹钟类型
    public int alarmType;
    // 闹钟ID列表
    public List<Long> alarmList;
    // 时间参数列表
    public List<AlarmParam> times = new ArrayList<>();
    /**
     * 命令类型：闹钟或定时器
     */
    public Type type = Type.ALARM;

    /**
     * Leaves times as an empty list, so any alarm request built from this object has no time
     * entries.
     */
    public ParamsToClock(Type type) {
        this.type = type;
    }

    /**
     * 闹钟和定时器类型
     */
    public enum Type {
        /**
         * ALARM
         */
        ALARM,
        /**
         * 定时器类型
         */
        TIMER,
    }

    /**
     * Index of the part before the "T" in a time string after split("T"); for a value like
     * xT08:30:00 this is x.
     */
    public static final int DATE_POSITION = 0;

    /**
     * Index of the HH:mm:ss part after the "T"; for xT08:30:00 this is 08:30:00.
     */
    public static final int TIME_POSITION = 1;

    /**
     * A time string counts as valid only if split("T") yields exactly these two parts.
     */
    public static final int LEGAL_LENGTH = 2;

    /**
     * The title keeps its default "" unless the payload gives a non-empty name.
     */
    private void parseTitle(String alarmName, AlarmParam param) {
        if (!TextUtils.isEmpty(alarmName)) {
            param.alarmTitle = alarmName;
        }
    }

    /**
     * Maps the repeat string to repeatType 1 for "W1-W5", 2 for "W1-W7", or 3 for a non-zero
     * custom mask. An empty string leaves the param's defaults untouched. A string whose mask
     * parses to 0 stays at repeatType 0, i.e. a single alarm.
     */
    private void parseRepeat(String csvRepeat, AlarmParam param) {
        if (TextUtils.isEmpty(csvRepeat)) {
            return;
        }
        param.repeatType = 0;
        param.repeat = 0;
        switch (csvRepeat) {
            case "W1-W5":
                param.repeatType = 1;
                break;
            case "W1-W7":
                param.repeatType = 2;
                break;
            default:
                // 解析为周重复掩码
                param.repeat = AlarmUtil.parseRepeatMask(csvRepeat);
                if (param.repeat != 0) {
                    // 是自定义的周循环，否则为单次
                    param.repeatType = 3;
                }
        }
    }

    /**
     * A non-empty start together with a non-empty end gives a range. A start alone becomes
     * timePoint if it contains "T", otherwise a range start. A "time" containing "T" runs last, so
     * it overrides timePoint with the text from the "T" onward: "xT08:00:00" becomes "T08:00:00",
     * which still splits into two parts.
     */
    private void parseTime(AlarmPayload.TimeParam timeItem, AlarmParam param) {
        String start = timeItem.getStart();
        String end = timeItem.getEnd();
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            param.timeStart = start;
            param.timeEnd = end;
        } else if (!TextUtils.isEmpty(start)) {
            // start和time都有可能是T。这里处理一下
            if (start.indexOf("T") >= 0) {
                param.timePoint = start;
            } else {
                param.timeStart = start;
            }
        } else {
            VaLog.info(TAG, "no start time");
        }
        String time = timeItem.getTime();
        if (!TextUtils.isEmpty(time)) {
            int index = time.indexOf("T");
            if (index >= 0) {
                param.timePoint = time.substring(index);
            }
        }
    }

    /**
     * Adds one AlarmParam per payload time entry, in payload order; a null or empty list leaves
     * times empty.
     */
    private void parseTimes(AlarmPayload alarmPayload) {
        List<AlarmPayload.TimeParam> list = alarmPayload.getTimeParams();
        if (list != null && !list.isEmpty()) {
            list.forEach(event -> {
                AlarmParam param = new AlarmParam();
                parseRepeat(event.getRepeat(), param);
                parseTime(event, param);
                parseTitle(event.getAlarmName(), param);
                times.add(param);
            });
        }
    }

    /**
     * Timer requests carry only these two keys; times, alarmList and the types are not sent.
     */
    private void buildTimerParams(JSONObject jsonData) {
        try {
            jsonData.put("command", command);
            jsonData.put("timer", timerInMilliSeconds);
        } catch(JSONException error) {
            VaLog.error(TAG, "buildTimerParams JSONException!");
        }
    }

    /**
     * Builds one object per AlarmParam. An entry that throws is logged and dropped while the rest
     * are kept, so the array can be shorter than times; empty times give an empty array.
     */
    private JSONArray buildTimeParamsToAlarm() {
        JSONArray jsonTimes = new JSONArray();
        if (times != null && !times.isEmpty()) {
            times.forEach(param -> {
                JSONObject jsonTime = new JSONObject();
                try {
                    jsonTime.put("time", param.timePoint);
                    jsonTime.put("timeStart", param.timeStart);
                    jsonTime.put("timeEnd", param.timeEnd);
                    jsonTime.put("timeRepeatType", param.repeatType);
                    jsonTime.put("timeRepeat", param.repeat);
                    jsonTime.put("alarmTitle", param.alarmTitle);
                    jsonTimes.put(jsonTime);
                } catch(JSONException error) {
                    VaLog.error(TAG, "buildTimeParamsToAlarm JSONException!");
                }
            });
        } else {
            VaLog.warn(TAG, "times is empty!");
        }

        return jsonTimes;
    }

    /**
     * There are three exclusive shapes. A non-empty alarmList sends only the ids, even for
     * "alarm.add". Otherwise "alarm.add" sends flat fields from the first AlarmParam only, without
     * timeStart or timeEnd. Any other command sends the full times array plus rangeType and
     * alarmType. If a put throws, the keys written before it remain.
     */
    private void buildAlarmParams(JSONObject jsonData) {
        try {
            jsonData.put("command", command);

            if (alarmList != null && !alarmList.isEmpty()) {
                JSONArray alarmIdList = new JSONArray();
                alarmList.forEach(alarmIdList::put);
                jsonData.put("alarmList", alarmIdList);
            } else if ("alarm.add".equals(command)) {
                if (times != null && !times.isEmpty()) {
                    jsonData.put("time", times.get(0).timePoint);
                    jsonData.put("timeRepeatType", times.get(0).repeatType);
                    jsonData.put("timeRepeat", times.get(0).repeat);
                    jsonData.put("alarmTitle", times.get(0).alarmTitle);
                } else {
                    VaLog.warn(TAG, "times is empty!");
                }
            } else {
                jsonData.put("times", buildTimeParamsToAlarm());
                jsonData.put("rangeType", rangeType);
                jsonData.put("alarmType", alarmType);
            }
        } catch(JSONException error) {
            VaLog.error(TAG, "buildAlarmParams JSONException!");
        }
    }

    /**
     * Serialises the timer or alarm form chosen by type; callers get "" rather than "{}" when
     * command is unset.
     */
    private String buildRequestJson() {
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        JSONObject jsonData = new JSONObject();
        if (type == Type.TIMER) { // 处理定时器
            buildTimerParams(jsonData);
        } else { // 处理闹钟
            buildAlarmParams(jsonData);
        }
        VaLog.debug(TAG, "RequestJson: {}", jsonData);
        return jsonData.toString();
    }

    /**
     * 构建请求意图
     *
     * @return Intent
     */
    public Intent buildRequestIntent() {
        // Only the domain and result extras are set here; the domain value depends on type,
        // matching the JSON form built by buildRequestJson.
        Intent resultIntent = new Intent();
        if (type == Type.TIMER) {
            resultIntent.putExtra("recognition_domain", "huawei.timer");
        } else {
            resultIntent.putExtra("recognition_domain", "huawei.clock");
        }
        resultIntent.putExtra("recognition_result", buildRequestJson());
        return resultIntent;
    }

    /**
     * 判断闹钟是否与任一时间参数匹配
     *
     * @param alarmItem 闹钟
     * @return 是否匹配
     */
    public boolean isAlarmMatched(AlarmItem alarmItem) {
        if (alarmItem == null) {
            VaLog.warn(TAG, "isAlarmMatched, alarmItem is null!");
            return false;
        }
        VaLog.debug(TAG, "filterAlarm times: {}", times);
        // Matching is any-of: the first AlarmParam that matches returns true. Empty times give
        // false.
        for (AlarmParam param : times) {
            VaLog.debug(TAG, "alarmParam: {}", param);
            if (param.isMatched(alarmItem)) {
                return true;
            }
        }
        return false;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public List<Long> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<Long> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * Reads only the first AlarmParam and returns 0 when times is empty.
     */
    public int getTimeRepeatType() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).repeatType;
        }
        return 0;
    }

    /**
     * Unlike the getter, this writes to every AlarmParam; on empty times it changes nothing.
     */
    public void setTimeRepeatType(int repeat) {
        if (times != null && !times.isEmpty()) {
            times.forEach(param -> param.repeatType = repeat);
        }
    }

    /**
     * Returns the first AlarmParam's weekly mask, or 0 when times is empty.
     */
    public int getTimeRepeat() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).repeat;
        }
        return 0;
    }

    public List<AlarmParam> getTimes() {
        return times;
    }

    public void setTimes(List<AlarmParam> timesToAlarm) {
        this.times = timesToAlarm;
    }

    @Override
    public String toString() {
        return "ParamsToClock{"
                + "command='" + command + '\''
                + ", timerInMilliSeconds=" + timerInMilliSeconds
                + ", rangeType=" + rangeType
                + ", alarmType=" + alarmType
                + ", alarmList=" + alarmList
                + ", times=" + times
                + ", type=" + type
                + '}';
    }

    /**
     * A single time condition. A non-empty timePoint makes isMatched ignore timeStart and timeEnd.
     * The string fields default to "" rather than null.
     */
    private class AlarmParam {
        public String timePoint = "";
        public String timeStart = "";
        public String timeEnd = "";
        public int repeatType;
        // 周重复掩码
        public int repeat;
        public String alarmTitle = "";

        /**
         * Parses an HH:mm:ss string and compares only hour and minute, so "08:30:45" matches an
         * alarm at 8:30. Unparseable text yields false.
         */
        public final boolean matchTime(int hour, int minute, final String time) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date date = format.parse(time);
                if (date == null) {
                    VaLog.error(TAG, "parse time to date is null");
                    return false;
                }
                Calendar calendarAlarm = Calendar.getInstance();
                calendarAlarm.setTime(date);
                int alarmHour = calendarAlarm.get(Calendar.HOUR_OF_DAY);
                int alarmMinute = calendarAlarm.get(Calendar.MINUTE);
                if (alarmHour != hour || alarmMinute != minute) {
                    return false;
                }
            } catch (ParseException error) {
                VaLog.error(TAG, "parse HH:mm:ss time error, timePoint is " + time);
                return false;
            }
            return true;
        }

        /**
         * Needs the point to split into exactly two parts. The time must match the alarm's hour
         * and minute before the repeat check runs.
         */
        public final boolean matchTimePoint(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(timePoint)) {
                VaLog.warn(TAG, "time is empty!");
                return false;
            }
            String[] timeParams = timePoint.split("T");
            if (timeParams.length != LEGAL_LENGTH) {
                VaLog.warn(TAG, "invalid timePoint : " + timePoint);
                return false;
            }
            if (!matchTime(alarmItem.getAlarmHour(), alarmItem.getAlarmMinutes(), timeParams[TIME_POSITION])) {
                return false;
            }

            return matchRepeat(alarmItem, timeParams[TIME_POSITION]);
        }

        /**
         * An empty start checks only the repeat. A start without "T" (one part) also skips the
         * range check. A start with "T" and a non-null end requires the end to split into two
         * parts as well. The default end "" splits into [""], so it returns false.
         */
        public final boolean matchTimePeriod(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(timeStart)) {
                VaLog.warn(TAG, "timeStart is empty!");
                return matchRepeat(alarmItem, "");
            }
            String[] startParams = timeStart.split("T");
            // A start made only of "T" characters splits into an empty array, and more than one
            // "T" gives more than two parts; both are rejected.
            if (startParams.length <= 0 || startParams.length > 2) {
                VaLog.warn(TAG, "invalid timeStart: " + timeStart);
                return false;
            }
            if (startParams.length == 2 && timeEnd != null) {
                String[] endParam = timeEnd.split("T");
                if (endParam.length != LEGAL_LENGTH) {
                    VaLog.warn(TAG, "invalid timeEnd: " + timeEnd);
                    return false;
                }
                if (!isInTimeRange(alarmItem, startParams[TIME_POSITION], endParam[TIME_POSITION])) {
                    return false;
                }
            }
            return matchRepeat(alarmItem, startParams[DATE_POSITION]);
        }

        /**
         * Chooses a point match when timePoint is set, otherwise a period match, which may reduce
         * to a pure repeat check.
         */
        public boolean isMatched(AlarmItem alarmItem) {
            VaLog.debug(TAG, "isMatched， alarmItem: {}", alarmItem);
            if (!TextUtils.isEmpty(timePoint)) {
                VaLog.info(TAG, "checkTimePoint");
                return matchTimePoint(alarmItem);
            } else {
                VaLog.info(TAG,"checkTimePeriod");
                return matchTimePeriod(alarmItem);
            }
        }

        /**
         * Both bounds are inclusive and compared as hour, then minute, on the same day. For
         * 08:00–09:30, an alarm at 09:30 matches and one at 09:31 does not.
         */
        public final boolean isInTimeRange(AlarmItem alarmItem, String startTime, String endTime) {
            int alarmHour = alarmItem.getAlarmHour();
            int alarmMinutes = alarmItem.getAlarmMinutes();
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date startDate = format.parse(startTime);
                Date endDate = format.parse(endTime);
                if (startDate == null || endDate == null) {
                    VaLog.error(TAG, MessageFormat.format("startDate or endDate is null, startDate = {0}, endDate = {1}",
                        startTime, endTime));
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                int startMinute = calendar.get(Calendar.MINUTE);
                if (alarmHour < startHour || (alarmHour == startHour && alarmMinutes < startMinute)) {
                    return false;
                }
                calendar.setTime(endDate);
                int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = calendar.get(Calendar.MINUTE);
                if (alarmHour > endHour || (alarmHour == endHour && alarmMinutes > endMinute)) {
                    return false;
                }

            } catch (ParseException error) {
                VaLog.error(TAG, "parse HH:mm:ss startTime or endTime error");
                return false;
            }
            return true;
        }

        /**
         * A non-repeating alarm (repeat type 0) always passes. Otherwise this param's mask (31 for
         * types 1 and 4, 127 for type 2, else the custom mask) must share a bit with the alarm's
         * mask. For example, 65 & 31 = 1 matches, while 96 & 31 = 0 does not. A param with mask 0
         * never matches a repeating alarm.
         */
        public final boolean matchRepeat(AlarmItem alarmItem, String date) {
            int repeatTypeInfo = alarmItem.getAlarmRepeatType();
            if (repeatTypeInfo == 0) {
                return true;
            }
            int repeatType = this.repeatType;
            int repeat;
            // 工作日类型用掩码31，每天用127，其余用自定义掩码
            if (repeatType == 1 || repeatType == 4) {
                repeat = 31;
            } else if (repeatType == 2) {
                repeat = 127;
            } else {
                repeat = this.repeat;
            }
            VaLog.debug(TAG, "checkRepeat, repeat: {}", repeat);
            return (alarmItem.getAlarmRepeat() & repeat) != 0;
        }
    }

    /**
     * Creates an empty alarm request; command and times must be set before building.
     */
    public ParamsToClock() {
        super();

        type = Type.ALARM;
    }

    /**
     * 将意图参数转为闹钟对象
     *
     * @param payload AlarmPayload
     */
    public ParamsToClock(AlarmPayload payload) {
        // A null payload gives an alarm request with no times and alarmType 0; otherwise the
        // payload's condition becomes alarmType.
        type = Type.ALARM;
        if (payload != null) {
            type = Type.ALARM;
            parseTimes(payload);
            alarmType = payload.getCondition();
        }
    }

    /**
     * 将意图参数转为定时器对象
     *
     * @param params TimerCallParams
     */
    public ParamsToClock(TimerCallParams params) {
        super();

        // Type stays ALARM when params is null, so a null timer call still builds an alarm-domain
        // intent.
        type = Type.ALARM;
        if (params != null) {
            type = Type.TIMER;
            timerInMilliSeconds = params.getDuration();
        }
    }
}
