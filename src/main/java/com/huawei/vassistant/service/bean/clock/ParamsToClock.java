/*
 * Turns parsed alarm or timer requests into a clock request Intent, and checks whether existing
 * alarms match the requested times. An AlarmPayload is unpacked by parseTimes into a list of
 * AlarmParam entries holding a time point or a start/end period, a repeat type and mask, and a
 * title; a TimerCallParams only sets a duration. buildRequestIntent serializes the command and
 * fields into JSON under a domain chosen by type. isAlarmMatched walks the same list and accepts
 * an AlarmItem as soon as any entry matches it by time and repeat days.
 */
package com.huawei.vassistant.service.bean.clock;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.text.DateFormat;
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
 * The type Params to clock.
 *
 */
public class ParamsToClock {
    public static final String TAG = "ParamsToClock";

    /**
     * A "dateTHH:mm:ss" value split on "T" must give exactly these two parts, read at
     * DATE_POSITION and TIME_POSITION.
     */
    public static final int LEGAL_LENGTH = 2;
    public static final int DATE_POSITION = 0;
    public static final int TIME_POSITION = 1;
    public String command;
    public int timerInMilliSeconds;
    /**
     * Sent only when buildAlarmParams takes its last branch, with no alarm ids and a command other
     * than "alarm.add".
     */
    public int rangeType = 0;
    public int alarmType;
    public List<Long> alarmList;
    public List<AlarmParam> times = new ArrayList<>();
    /**
     * Chooses both the JSON layout and the recognition domain of the built intent.
     */
    public Type type;

    /**
     * Instantiates a new Params to clock.
     */
    public ParamsToClock() {
        this(Type.ALARM);
    }

    /**
     * Instantiates a new Params to clock.
     *
     * @param type the type
     */
    public ParamsToClock(Type type) {
        this(type, 0, 0);
    }

    /**
     * alarm type
     */
    public enum Type {
        /**
         * Alarm type
         */
        ALARM,
        /**
         * Timer type
         */
        TIMER
    }

    public ParamsToClock(Type type, int timeInMilliSeconds, int alarmType) {
        this.type = type;
        this.timerInMilliSeconds = timeInMilliSeconds;
        this.alarmType = alarmType;
    }

    public ParamsToClock(AlarmPayload params) {
        // A null payload leaves an ALARM request with an empty times list and alarmType 0.
        this(Type.ALARM);
        if (params == null) {
            return;
        }
        parseTimes(params);
        this.alarmType = params.getCondition();
    }

    public ParamsToClock(TimerCallParams duration) {
        // Starts as ALARM and becomes TIMER only for a non-null argument, so a null duration gives
        // an ALARM request with a zero timer.
        this(Type.ALARM);
        if (duration == null) {
            return;
        }
        this.type = Type.TIMER;
        this.timerInMilliSeconds = duration.getDuration();
    }

    /**
     * Sets alarm list.
     *
     * @param alarmList the alarm list
     */
    public void setAlarmList(List<Long> alarmList) {
        this.alarmList = alarmList;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * The list may be replaced by null; the repeat getters and setter below check for that,
     * isAlarmMatched does not.
     */
    public void setTimes(List<AlarmParam> times) {
        this.times = times;
    }

    public void setTimeRepeatType(int timeRepeatType) {
        // Writes the same repeat type into every entry, while getTimeRepeatType reads only the
        // first.
        if (times != null && !times.isEmpty()) {
            times.forEach(alarmParam -> {
                alarmParam.timeRepeatType = timeRepeatType;
            });
        }
    }

    public String getCommand() {
        return command;
    }

    public List<AlarmParam> getTimes() {
        return times;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getRangeType() {
        return rangeType;
    }

    /**
     * Gets alarm list.
     *
     * @return the alarm list
     */
    public List<Long> getAlarmList() {
        return alarmList;
    }

    /**
     * Both repeat getters report the first entry only, and 0 when there are no entries.
     */
    public int getTimeRepeatType() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeatType;
        }

        return 0;
    }

    public int getTimeRepeat() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeat;
        }

        return 0;
    }

    /**
     * Build request intent intent.
     *
     * @return the intent
     */
    public Intent buildRequestIntent() {
        Intent intent = new Intent();
        // Any type other than TIMER, including null, goes to the clock domain.
        if (type == Type.TIMER) {
            intent.putExtra("recognition_domain", "huawei.timer");
        } else {
            intent.putExtra("recognition_domain", "huawei.clock");
        }
        // The extra is an empty string, not JSON, when no command has been set.
        intent.putExtra("recognition_result", buildRequestJson());
        return intent;
    }

    private String buildRequestJson() {
        // Without a command no JSON is built at all, so type and times are ignored.
        if (TextUtils.isEmpty(command)) {
            return "";
        }

        JSONObject request = new JSONObject();

        if (type == Type.TIMER) {
            buildTimerParams(request);
        } else {
            buildAlarmParams(request);
        }

        VaLog.debug(TAG, "RequestJson: {}", request);

        return request.toString();
    }

    private void buildAlarmParams(JSONObject request) {
        // Branches take priority in order: alarm ids, then a single "alarm.add" entry, then the
        // full times array. A JSONException stops at the failing put, so earlier keys stay in the
        // request.
        try {
            request.put("command", command);
            // When ids are given, no time fields are sent even for "alarm.add".
            if (alarmList != null && !alarmList.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                alarmList.forEach(alarmId -> {
                    jsonArray.put(alarmId);
                });
                request.put("alarmList", jsonArray);
            } else if ("alarm.add".equals(command)) {
                // An add request carries only the first entry, flattened into top-level keys;
                // timeStart and timeEnd are not sent here.
                if (times != null && !times.isEmpty()) {
                    request.put("time", times.get(0).time);
                    request.put("timeRepeatType", times.get(0).timeRepeatType);
                    request.put("timeRepeat", times.get(0).timeRepeat);
                    request.put("alarmTitle", times.get(0).alarmTitle);
                } else {
                    VaLog.e(TAG, "times is empty!");
                }
            } else {
                request.put("times", buildTimeParamsToAlarm());
                request.put("rangeType", rangeType);
                request.put("alarmType", alarmType);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "buildAlarmParams JSONException!");
        }
    }

    private JSONArray buildTimeParamsToAlarm() {
        JSONArray jsonArray = new JSONArray();
        if (times == null || times.isEmpty()) {
            VaLog.e(TAG, "times is empty!");
            return jsonArray;
        }
        // Each entry has its own try, so a failing entry is left out and the others are still
        // added.
        times.forEach(alarmParam -> {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("time", alarmParam.time);
                jsonObject.put("timeStart", alarmParam.timeStart);
                jsonObject.put("timeEnd", alarmParam.timeEnd);
                jsonObject.put("timeRepeatType", alarmParam.timeRepeatType);
                jsonObject.put("timeRepeat", alarmParam.timeRepeat);
                jsonObject.put("alarmTitle", alarmParam.alarmTitle);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                VaLog.error(TAG, "buildTimeParamsToAlarm JSONException!");
            }
        });
        return jsonArray;
    }

    private void buildTimerParams(JSONObject request) {
        try {
            request.put("command", command);
            // The duration is sent in milliseconds as set, with no unit conversion.
            request.put("timer", timerInMilliSeconds);
        } catch (JSONException e) {
            VaLog.error(TAG, "buildTimerParams JSONException!");
        }
    }

    private void parseTimes(AlarmPayload params) {
        List<TimeParam> timeParams = params.getTimeParams();
        if (timeParams == null || timeParams.isEmpty()) {
            return;
        }

        // Entries are appended in payload order to the existing times list; repeat, then time,
        // then title fill each new AlarmParam.
        timeParams.forEach(timeParam -> {
            AlarmParam alarmParam = new AlarmParam();
            parseRepeat(timeParam.getRepeat(), alarmParam);
            parseTime(timeParam, alarmParam);
            parseTitle(timeParam.getAlarmName(), alarmParam);
            times.add(alarmParam);
        });
    }

    private void parseTitle(String alarmName, AlarmParam alarmParam) {
        // An empty or null name keeps the default empty title.
        if (TextUtils.isEmpty(alarmName)) {
            return;
        }

        alarmParam.alarmTitle = alarmName;
    }

    private void parseTime(TimeParam timeParam, AlarmParam alarmParam) {
        String start = timeParam.getStart();
        String end = timeParam.getEnd();
        // With both start and end present they form a period. A lone start containing "T" is a
        // full date-time and becomes a time point, otherwise it is kept as a period start with no
        // end.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            if (!TextUtils.isEmpty(start)) {
                int index = start.indexOf("T");
                if (index >= 0) {
                    alarmParam.time = start;
                } else {
                    alarmParam.timeStart = start;
                }
            } else {
                VaLog.info(TAG, "no start time");
            }
        } else {
            alarmParam.timeStart = start;
            alarmParam.timeEnd = end;
        }

        String time = timeParam.getTime();
        // The time field, when it contains "T", overrides any time point set from start. substring
        // keeps the "T", so "xT08:00:00" becomes "T08:00:00", which later splits into "" and
        // "08:00:00" and still passes the two-part check.
        if (!TextUtils.isEmpty(time)) {
            int index = time.indexOf("T");
            if (index >= 0) {
                alarmParam.time = time.substring(index);
            }
        }
    }

    private void parseRepeat(String repeat, AlarmParam alarmParam) {
        // A missing repeat leaves the entry's defaults, type 0 and mask 0.
        if (TextUtils.isEmpty(repeat)) {
            return;
        }
        alarmParam.timeRepeatType = 0;
        alarmParam.timeRepeat = 0;
        // "W1-W5" gives type 1 and "W1-W7" type 2. Any other string stores the value returned by
        // AlarmUtil.f in timeRepeat and sets type 3 only when that value is nonzero.
        switch (repeat) {
            case "W1-W5":
                alarmParam.timeRepeatType = 1;
                break;
            case "W1-W7":
                alarmParam.timeRepeatType = 2;
                break;
            default:
                alarmParam.timeRepeat = AlarmUtil.f(repeat);
                if (alarmParam.timeRepeat != 0) {
                    alarmParam.timeRepeatType = 3;
                }
                break;
        }
    }

    public boolean isAlarmMatched(AlarmItem alarmItem) {
        if (alarmItem == null) {
            VaLog.e(TAG, "isAlarmMatched, alarmItem is null!");
            return false;
        }

        VaLog.debug(TAG, "filterAlarm times: {}", times);
        // The first matching entry wins; an empty list matches nothing.
        for (AlarmParam alarmParam : times) {
            VaLog.debug(TAG, "alarmParam: {}", alarmParam);
            if (alarmParam.isMatched(alarmItem)) {
                return true;
            }
        }

        return false;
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
     * The type Alarm param.
     *
     */
    private class AlarmParam {
        public String time = "";
        public String timeStart = "";
        public String timeEnd = "";
        public int timeRepeatType;
        public int timeRepeat;
        public String alarmTitle = "";

        private boolean checkRepeat(AlarmItem alarmItem, String dayString) {
            int alarmRepeatType = alarmItem.getAlarmRepeatType();

            // An alarm with repeat type 0 passes the repeat check whatever the request says.
            if (alarmRepeatType == 0) {
                return true;
            }

            // weekday bit masks: 31 for Monday to Friday, 127 for every day
            int repeat = timeRepeat;
            // Types 1 and 4 use the 31 mask and type 2 the 127 mask; any other type uses the
            // stored timeRepeat. For example an alarm mask of 64 with type 1 gives 64 & 31 = 0 and
            // fails, while with type 2 it gives 64 & 127 = 64 and passes. Type 0 with mask 0
            // rejects every repeating alarm.
            if (timeRepeatType == 1
                || timeRepeatType == 4) {
                repeat = 31;
            } else if (timeRepeatType == 2) {
                repeat = 127;
            }

            VaLog.debug(TAG, "checkRepeat, repeat: {}", repeat);

            return (alarmItem.getAlarmRepeat() & repeat) != 0;
        }

        private boolean checkTimePeriod(AlarmItem alarmItem) {
            // With no start, only the repeat days decide the match.
            if (TextUtils.isEmpty(timeStart)) {
                VaLog.e(TAG, "timeStart is empty!");
                return checkRepeat(alarmItem, "");
            }

            String[] startArray = timeStart.split("T");
            // A start with more than one "T" is rejected.
            if (startArray.length <= 0 || startArray.length > LEGAL_LENGTH) {
                VaLog.e(TAG, "invalid timeStart: " + timeStart);
                return false;
            }

            // The hour range is checked only when the start has both date and time parts; a
            // date-only start skips it. The end must then also have two parts.
            if (startArray.length == LEGAL_LENGTH && timeEnd != null) {
                String[] endArray = timeEnd.split("T");
                if (endArray.length != LEGAL_LENGTH) {
                    VaLog.e(TAG, "invalid timeEnd: " + timeEnd);
                    return false;
                }
                if (!isInPeriod(alarmItem, startArray[TIME_POSITION], endArray[TIME_POSITION])) {
                    return false;
                }
            }

            return checkRepeat(alarmItem, startArray[DATE_POSITION]);
        }

        private boolean checkTimePoint(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(time)) {
                VaLog.e(TAG, "time is empty!");
                return false;
            }

            String[] dateTime = time.split("T");
            // Values like "08:00:00" with no "T" are rejected here rather than compared.
            if (dateTime.length != LEGAL_LENGTH) {
                VaLog.e(TAG, "invalid timePoint : " + time);
                return false;
            }

            String timePoint = dateTime[TIME_POSITION];
            // Hour and minute must both match before repeat days are checked.
            if (!equalTimePoint(alarmItem.getAlarmHour(), alarmItem.getAlarmMinutes(), timePoint)) {
                return false;
            }

            return checkRepeat(alarmItem, dateTime[TIME_POSITION]);
        }

        /**
         * Judge weather the given time points are equal
         *
         * @param hour      Alarm hour
         * @param minute    Alarm minute
         * @param timePoint Time point as "00:02:00",
         *                  format as "HH:mm:ss"
         * @return corresponding judge
         */
        private boolean equalTimePoint(int hour, int minute, String timePoint) {
            // Only hour and minute are compared; seconds in the string are parsed but ignored, so
            // "07:30:59" equals an alarm at 07:30.
            DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date timePointDate;
            try {
                timePointDate = format.parse(timePoint);
                if (timePointDate == null) {
                    VaLog.error(TAG, "parse time to date is null");
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timePointDate);
                int timePointHour = calendar.get(Calendar.HOUR_OF_DAY);
                int timePointMinute = calendar.get(Calendar.MINUTE);
                return timePointHour == hour && timePointMinute == minute;
            } catch (ParseException e) {
                VaLog.error(TAG, "parse HH:mm:ss time error, timePoint is " + timePoint);
            }
            return false;
        }

        /**
         * check Time
         *
         * @param alarmItem alarm item
         * @param timeStart start time
         * @param timeEnd   end time
         * @return whether the alarm time lies within the period
         */
        private boolean isInPeriod(AlarmItem alarmItem, String timeStart, String timeEnd) {
            int hour = alarmItem.getAlarmHour();
            int minute = alarmItem.getAlarmMinutes();
            DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date startDate;
            Date endDate;
            try {
                startDate = format.parse(timeStart);
                endDate = format.parse(timeEnd);
                if (startDate == null || endDate == null) {
                    VaLog.error(TAG, MessageFormat.format(
                        "startDate or endDate is null, startDate = {0}, endDate = {1}", timeStart, timeEnd));
                    return false;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                int startMinute = calendar.get(Calendar.MINUTE);
                // Compares hour first and then minute, with both bounds inclusive. For an alarm at
                // 07:30 and a period of 07:00:00 to 08:00:00, 7 is not before 7:00, and 7 <= 8
                // with 7 != 8 passes; an alarm at 08:01 fails because 1 > 0 at the end hour.
                if (hour < startHour || (hour == startHour && (minute < startMinute))) {
                    return false;
                }
                calendar.setTime(endDate);
                int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                int endMinute = calendar.get(Calendar.MINUTE);
                // The end test reads as: hour before the end hour, or the same hour with minute at
                // most the end minute.
                return hour <= endHour && (hour != endHour || minute <= endMinute);

            } catch (ParseException e) {
                VaLog.error(TAG, "parse HH:mm:ss startTime or endTime error");
            }
            return false;

        }

        /**
         * match the alarm by item
         *
         * @param alarmItem alarmItem
         * @return matchState
         */
        public boolean isMatched(AlarmItem alarmItem) {
            VaLog.debug(TAG, "isMatched\uff0c alarmItem: {}", alarmItem);
            // A non-empty time point takes precedence, so any period fields on the same entry are
            // then ignored.
            if (!TextUtils.isEmpty(time)) {
                VaLog.info(TAG, "checkTimePoint");
                return checkTimePoint(alarmItem);
            } else {
                VaLog.info(TAG, "checkTimePeriod");
                return checkTimePeriod(alarmItem);
            }
        }
    }
}
