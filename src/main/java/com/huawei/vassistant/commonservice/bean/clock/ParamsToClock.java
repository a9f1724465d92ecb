/*
 * Turns parsed voice-command payloads into a request Intent for a clock or timer handler, and
 * checks returned alarms against the requested times. Constructors fill the state from an
 * AlarmPayload, giving one AlarmParam per TimeParam, or from TimerCallParams, giving a TIMER
 * request with a duration. Callers then set the command and any ids or update params before
 * buildRequestIntent serialises everything to JSON. The type field picks both the domain extra and
 * the JSON shape. isAlarmMatched tests each AlarmParam against an AlarmItem by exact time point or
 * time range, plus a weekday mask.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.AlarmUtil;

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
 * Mutable request holder; setCommand must be called before building, or the request JSON is an
 * empty string.
 */
public class ParamsToClock {
    private static final String TAG = "ParamsToClock";

    /**
     * Number of pieces a "date T time" string must split into; "T21:00:00" splits into an empty
     * date and "21:00:00", which still counts as two.
     */
    private static final int LEGAL_LENGTH = 2; // date + "T" + time
    // the position of date
    private static final int DATE_POSITION = 0;
    private static final int TIME_POSITION = 1;
    /**
     * 构造函数
     */
    public ParamsToClock() {
        // Defaults to an alarm request with a zero timer and alarm type.
        this(Type.ALARM, 0, 0);
    }

    /**
     * 构造函数
     *
     * @param type 请求参数类型
     */
    public ParamsToClock(Type type) {
        this(type, 0, 0);
    }

    /**
     * 构造函数
     *
     * @param alarmPayload AlarmPayload
     */
    public ParamsToClock(AlarmPayload alarmPayload) {
        // The delegated constructor runs the field initializers, so times is already an empty list
        // when parseTimes appends to it.
        this(Type.ALARM, 0, 0);
        if (alarmPayload != null) {
            parseTimes(alarmPayload);
            // The payload's condition becomes the alarmType that buildAlarmTimeDetailParams sends.
            alarmType = alarmPayload.getCondition();
        }
    }

    /**
     * 构造函数
     *
     * @param timerCallParams TimerCallParams
     */
    public ParamsToClock(TimerCallParams timerCallParams) {
        this(Type.ALARM, 0, 0);
        if (timerCallParams != null) {
            // Type switches to TIMER only when params are given; with null the object stays an
            // alarm request with a zero timer.
            type = Type.TIMER;
            this.timerInMilliSeconds = timerCallParams.getDuration();
        }
    }

    /**
     * 构造函数
     *
     * @param type type
     * @param timerInMilliSeconds timerInMilliSeconds
     * @param alarmType alarmType
     */
    public ParamsToClock(Type type, int timerInMilliSeconds, int alarmType) {
        this.type = type;
        this.timerInMilliSeconds = timerInMilliSeconds;
        this.alarmType = alarmType;
    }

    private void buildAlarmAddParams(JSONObject json) throws JSONException {
        if (times == null || times.isEmpty()) {
            VaLog.i(TAG, "times is empty!");
            return;
        }
        // An add sends only the first entry, while buildTimeParamsToAlarm sends every entry.
        json.put("time", times.get(0).time);
        json.put("timeRepeatType", times.get(0).timeRepeatType);
        json.put("timeRepeat", times.get(0).timeRepeat);
        json.put("alarmTitle", times.get(0).alarmTitle);
    }

    private void buildAlarmListParams(JSONObject json) throws JSONException {
        JSONArray idArray = new JSONArray();
        // Ids are copied in list order; buildAlarmParams has already checked that alarmList is
        // non-null and non-empty.
        alarmList.forEach(alarmId -> idArray.put(alarmId));
        json.put("alarmList", idArray);
    }

    private void buildAlarmModifyParams(JSONObject json) throws JSONException {
        // alarmId is always written, even with no update params; it is 0 if never set.
        json.put("alarmId", alarmId);
        if (updateParams == null) {
            return;
        }
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(updateParams.getToTime())) {
            params.put("toTime", updateParams.getToTime());
        }
        // Both repeat keys are written together, and only when the mask is positive; a mask of 0
        // omits both.
        if (updateParams.getRepeat() > 0) {
            params.put("repeat", updateParams.getRepeat());
            params.put("repeatType", updateParams.getRepeatType());
        }
        if (!TextUtils.isEmpty(updateParams.getAlarmTitle())) {
            params.put("alarmTitle", updateParams.getAlarmTitle());
        }
        // alarmState is written unconditionally; parseUpdateParams always sets it true.
        params.put("alarmState", updateParams.isNormalState());
        json.put("updateParams", params);
    }

    private void buildAlarmParams(JSONObject json) {
        try {
            json.put("command", command);
            // Branch order matters: a non-empty alarmList wins over any command, so an "alarm.add"
            // with ids set sends only the ids.
            if (null != alarmList && !alarmList.isEmpty()) { // 通知当前所有篮子里的id
                buildAlarmListParams(json);
            } else if ("alarm.add".equals(command)) { // 添加闹钟，带闹钟信息
                buildAlarmAddParams(json);
            } else if ("alarm.modify".equals(command)) { // 修改闹钟
                buildAlarmModifyParams(json);
            } else { // 过滤闹钟
                // Any other command gets the filter body: all times, rangeType and alarmType.
                buildAlarmTimeDetailParams(json);
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "buildAlarmParams JSONException!");
        }
    }

    private void buildAlarmTimeDetailParams(JSONObject json) throws JSONException {
        json.put("times", buildTimeParamsToAlarm());
        json.put("rangeType", rangeType);
        json.put("alarmType", alarmType);
    }

    private String buildRequestJson() {
        // Without a command there is nothing to send, and the Intent then carries an empty
        // recognition_result.
        if (TextUtils.isEmpty(command)) {
            return "";
        }
        JSONObject json = new JSONObject();
        if (type == Type.TIMER) {
            buildTimerParams(json);
        } else {
            buildAlarmParams(json);
        }
        VaLog.debug(TAG, "RequestJson: {}", json);
        return json.toString();
    }

    private JSONArray buildTimeParamsToAlarm() {
        JSONArray jsonArray = new JSONArray();
        if (times == null || times.isEmpty()) {
            VaLog.i(TAG, "times is empty!");
            return jsonArray;
        }
        // Each AlarmParam becomes one object holding both point and range fields, with empty
        // strings where unused; an entry that fails to serialise is skipped and the rest are kept.
        times.forEach(alarmParam -> {
            JSONObject json = new JSONObject();
            try {
                json.put("time", alarmParam.time);
                json.put("timeStart", alarmParam.timeStart);
                json.put("timeEnd", alarmParam.timeEnd);
                json.put("timeRepeatType", alarmParam.timeRepeatType);
                json.put("timeRepeat", alarmParam.timeRepeat);
                json.put("alarmTitle", alarmParam.alarmTitle);
                jsonArray.put(json);
            } catch (JSONException e) {
                VaLog.error(TAG, "buildTimeParamsToAlarm JSONException!");
            }
        });
        return jsonArray;
    }

    private void buildTimerParams(JSONObject json) {
        try {
            json.put("command", command);
            json.put("timer", timerInMilliSeconds);
        } catch (JSONException e) {
            VaLog.error(TAG, "buildTimerParams JSONException!");
        }
    }

    /**
     * Maps the repeat text to timeRepeatType and timeRepeat, and empty text leaves both untouched.
     * "W1-W5" gives type 1 and "W1-W7" type 2, both with mask 0. Any other string goes through
     * AlarmUtil.parseRepeatToMask and gets type 3 only if the mask is non-zero; otherwise both
     * stay 0, meaning no repeat.
     */
    private void parseRepeat(String repeat, AlarmParam alarmParam) {
        if (!TextUtils.isEmpty(repeat)) {
            // Both are reset before the switch so each case sets only the value it needs.
            alarmParam.timeRepeatType = 0;
            alarmParam.timeRepeat = 0;
            switch (repeat) {
                case "W1-W5":
                    alarmParam.timeRepeatType = 1;
                    break;
                case "W1-W7":
                    alarmParam.timeRepeatType = 2;
                    break;
                default:
                    alarmParam.timeRepeat = AlarmUtil.parseRepeatToMask(repeat);
                    if (alarmParam.timeRepeat != 0) {
                        alarmParam.timeRepeatType = 3;
                    }
                    break;
            }
        }
    }

    /**
     * Fills either a range or a point. Start and end together give a range. A start alone becomes
     * the point time when it contains "T", and otherwise an open range start. A non-empty time
     * then overrides the point.
     */
    private void parseTime(TimeParam timeParam, AlarmParam alarmParam) {
        String timeStart = timeParam.getStart();
        String timeEnd = timeParam.getEnd();
        if (!TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd)) {
            alarmParam.timeStart = timeStart;
            alarmParam.timeEnd = timeEnd;
        } else if (!TextUtils.isEmpty(timeStart)) {
            if (timeStart.indexOf("T") >= 0) {
                alarmParam.time = timeStart;
            } else {
                alarmParam.timeStart = timeStart;
            }
        } else {
            VaLog.d(TAG, "no start time");
        }
        String time = timeParam.getTime();
        if (TextUtils.isEmpty(time)) {
            return;
        }
        int index = time.indexOf("T");
        if (index >= 0) { // 单个time的情况 20191230T+24:00:00
            // Keeps "T" and everything after it, dropping the date: "20191230T+24:00:00" becomes
            // "T+24:00:00", which checkTimePoint still splits into two pieces.
            alarmParam.time = time.substring(index);
        }
    }

    private void parseTimes(AlarmPayload alarmPayload) {
        List<TimeParam> timeParams = alarmPayload.getTimeParams();
        if (timeParams == null || timeParams.isEmpty()) {
            return;
        }
        // One AlarmParam per TimeParam, appended in payload order; isAlarmMatched returns on the
        // first one that matches.
        timeParams.forEach(timeParam -> {
            AlarmParam alarmParam = new AlarmParam();

            // 设置重复类型
            parseRepeat(timeParam.getRepeat(), alarmParam);
            // time: 单个某刻；start/end: 时间段
            parseTime(timeParam, alarmParam);

            // 设置闹钟名称
            parseTitle(timeParam.getAlarmName(), alarmParam);
            times.add(alarmParam);
        });
    }

    private void parseTitle(String alarmName, AlarmParam alarmParam) {
        if (!TextUtils.isEmpty(alarmName)) {
            alarmParam.alarmTitle = alarmName;
        }
    }

    /**
     * 构造请求Intent
     *
     * @return 请求Intent
     */
    public Intent buildRequestIntent() {
        // The domain extra picks the timer or clock handler by type, and the JSON body is built in
        // the same call.
        Intent intent = new Intent();
        if (type == Type.TIMER) {
            intent.putExtra("recognition_domain", "huawei.timer");
        } else {
            intent.putExtra("recognition_domain", "huawei.clock");
        }
        intent.putExtra("recognition_result", buildRequestJson());
        return intent;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public List<Long> getAlarmList() {
        return alarmList;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getCommand() {
        return command;
    }

    public int getRangeType() {
        return rangeType;
    }

    public int getTimeRepeat() {
        // Reads only the first entry; with no entries it returns 0, the value parseRepeat uses for
        // no repeat.
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeat;
        }
        return 0;
    }

    public int getTimeRepeatType() {
        if (times != null && !times.isEmpty()) {
            return times.get(0).timeRepeatType;
        }
        return 0;
    }

    public List<AlarmParam> getTimes() {
        return times;
    }

    public UpdateParams getUpdateParams() {
        return updateParams;
    }

    /**
     * 判断闹钟是否匹配时间
     *
     * @param alarmItem 入参
     * @return 结果
     */
    public boolean isAlarmMatched(AlarmItem alarmItem) {
        if (alarmItem == null) {
            VaLog.i(TAG, "isAlarmMatched, alarmItem is null!");
            return false;
        }
        VaLog.debug(TAG, "filterAlarm times: {}", times);
        // Requires times to be non-null; an empty list matches nothing and returns false.
        for (AlarmParam alarmParam : times) {
            VaLog.debug(TAG, "alarmParam: {}", alarmParam);
            if (alarmParam.isMatched(alarmItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析类型
     *
     * @param alarmModifyPayload alarmModifyPayload
     */
    public void parseUpdateParams(AlarmModifyPayload alarmModifyPayload) {
        if (alarmModifyPayload == null) {
            return;
        }
        // A fresh UpdateParams replaces any earlier one, so values absent from this payload are
        // left unset rather than kept.
        updateParams = new UpdateParams();

        // 修改到时间 (单个某刻的形式) 20191230T+24:00:00  0230T21:00:00
        String toTime = alarmModifyPayload.getToTime();
        if (!TextUtils.isEmpty(toTime) && toTime.indexOf("T") >= 0) {
            // Same date stripping as parseTime: "0230T21:00:00" becomes "T21:00:00". A toTime
            // without "T" is dropped.
            updateParams.setToTime(toTime.substring(toTime.indexOf("T")));
        }

        // 设置重复类型
        if (!TextUtils.isEmpty(alarmModifyPayload.getToRepeat())) {
            // A scratch AlarmParam lets this reuse parseRepeat's mapping; it is never added to
            // times.
            AlarmParam alarmParam = new AlarmParam();
            parseRepeat(alarmModifyPayload.getToRepeat(), alarmParam);
            updateParams.setRepeat(alarmParam.timeRepeat);
            updateParams.setRepeatType(alarmParam.timeRepeatType);
        }

        // 设置 title
        if (!TextUtils.isEmpty(alarmModifyPayload.getToAlarmTitle())) {
            updateParams.setAlarmTitle(alarmModifyPayload.getToAlarmTitle());
        }
        updateParams.setNormalState(true);
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmList(List<Long> alarmList) {
        this.alarmList = alarmList;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public void setTimeRepeatType(int repeatType) {
        if (times != null && !times.isEmpty()) {
            // Applies to every entry, while the getters read only the first.
            times.forEach(alarmParam -> alarmParam.timeRepeatType = repeatType);
        }
    }

    public void setTimes(List<AlarmParam> times) {
        this.times = times;
    }

    public void setUpdateParams(UpdateParams updateParams) {
        this.updateParams = updateParams;
    }

    @Override
    public String toString() {
        return "ParamsToClock{" +
            "command='" + command + '\'' +
            ", timerInMilliSeconds=" + timerInMilliSeconds +
            ", rangeType=" + rangeType +
            ", alarmType=" + alarmType +
            ", alarmList=" + alarmList +
            ", times=" + times +
            ", type=" + type +
            '}';
    }

    /**
     * 请求参数类型
     */
    public enum Type {
        ALARM, TIMER
    }

    // 用于传递闹钟的时间和重复信息
    public class AlarmParam { // 每一项是time、start|end二选一; timeRepeatType和timeRepeat二选一
        String time = ""; // （getTime属性时间形式是：20191230T+24:00:00，但要转为T+24:00:00），
                          // 精确到分Minutes的情况：0230T21:00，精确到秒级别：T+24:00:00
        String timeStart = ""; // 如果此字段非空，与timeEnd一起判断是否在时间内
        String timeEnd = "";

        // 循环模式类型：0，无; 1，工作日(W1-W5); 2，每天(W1-W7); 3，按timeRepeat的星期; 4，特殊工作日
        int timeRepeatType;
        // 星期一到星期天, bit值(sun,sat,fri,thu,wed,tue,mon)
        int timeRepeat;
        String alarmTitle = "";

        private AlarmParam() {}

        /**
         * Checks whether the alarm's weekday mask overlaps the requested days, and a non-repeating
         * alarm (repeat type 0) passes any request. Types 1 and 4 use the low five bits (Monday to
         * Friday, in the bit order noted on timeRepeat), type 2 uses all seven, and other types
         * use timeRepeat. Example: an alarm repeating on Monday only (mask 1) against type 1 gives
         * 1 & 0B011111 = 1, a match. With type 0 and timeRepeat 0 the mask is 0, so a repeating
         * alarm fails.
         */
        private boolean checkRepeat(AlarmItem alarmItem, String date) {
            if (alarmItem.getAlarmRepeatType() == 0) {
                return true;
            }
            int repeat;
            switch (timeRepeatType) {
                case 1: // W1-W5
                case 4: // 特殊工作日 -> 识别周一到周五
                    repeat = 0B011111;
                    break;
                case 2: // W1-W7
                    repeat = 0B1111111;
                    break;
                default:
                    repeat = timeRepeat;
                    break;
            }
            VaLog.debug(TAG, "checkRepeat, repeat: {}", repeat);
            return (alarmItem.getAlarmRepeat() & repeat) != 0;
        }

        /**
         * With an empty start only the repeat check applies. A start without "T" splits into one
         * piece and skips the clock comparison. With "date T time" and a non-null end, the end
         * must also split into two pieces and the alarm must fall within the range before repeat
         * is checked. Example: start "T08:00:00" and end "T10:30:00" accept 10:30 and reject
         * 10:31.
         */
        private boolean checkTimePeriod(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(timeStart)) {
                VaLog.i(TAG, "timeStart is empty!");
                return checkRepeat(alarmItem, "");
            }
            String[] startTimeStrArr = timeStart.split("T");
            // A bare "T" splits into zero pieces and two "T"s give three, so both are rejected.
            if (startTimeStrArr.length <= 0 || startTimeStrArr.length > LEGAL_LENGTH) {
                VaLog.i(TAG, "invalid timeStart: {}", timeStart);
                return false;
            }
            if (startTimeStrArr.length == LEGAL_LENGTH) {
                // 要判断时间在时间start与end之间
                if (timeEnd != null) {
                    String[] endTimeStrArr = timeEnd.split("T");
                    if (endTimeStrArr.length != LEGAL_LENGTH) {
                        VaLog.i(TAG, "invalid timeEnd: {}", timeEnd);
                        return false;
                    }
                    if (!isInPeriod(alarmItem, startTimeStrArr[TIME_POSITION],
                            endTimeStrArr[TIME_POSITION])) {
                        return false;
                    }
                }
            }
            return checkRepeat(alarmItem, startTimeStrArr[DATE_POSITION]);
        }

        /**
         * Exact hour-and-minute match, then the repeat check; seconds in the requested time are
         * ignored.
         */
        private boolean checkTimePoint(AlarmItem alarmItem) {
            if (TextUtils.isEmpty(time)) {
                VaLog.i(TAG, "time is empty!");
                return false;
            }

            String[] timeParams = time.split("T");
            // "T21:00:00" splits into "" and "21:00:00", so the date part may be empty; a time
            // with no "T" is rejected.
            if (timeParams.length != LEGAL_LENGTH) { // time format is 2019T+10:20:00
                VaLog.i(TAG, "invalid timePoint : {}", time);
                return false;
            }
            String timeStr = timeParams[TIME_POSITION];
            if (!equalTimePoint(alarmItem.getAlarmHour(), alarmItem.getAlarmMinutes(), timeStr)) {
                return false;
            }
            return checkRepeat(alarmItem, timeParams[TIME_POSITION]);
        }

        private boolean equalTimePoint(int hour, int minutes, String timeStr) {
            try {
                // Only the hour and minute of the parsed value are compared with the alarm.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date time = sdf.parse(timeStr);
                if (time == null) {
                    VaLog.error(TAG, "parse time to date is null");
                    return false;
                }
                Calendar timeCalendar = Calendar.getInstance();
                timeCalendar.setTime(time);
                int enrollHour = timeCalendar.get(Calendar.HOUR_OF_DAY);
                int enrollMinutes = timeCalendar.get(Calendar.MINUTE);
                if (hour == enrollHour && minutes == enrollMinutes) {
                    return true;
                }
            } catch (ParseException e) {
                VaLog.error(TAG, "parse HH:mm:ss time error, timePoint is {}", timeStr);
            }
            return false;
        }

        /**
         * 判断闹钟是否在时间段内
         *
         * @param alarmItem 参数
         * @param timeStart 参数
         * @param timeEnd 参数
         * @return 结果
         */
        private boolean isInPeriod(AlarmItem alarmItem, String timeStart, String timeEnd) {
            // 闹钟时间点
            int hour = alarmItem.getAlarmHour();
            int minutes = alarmItem.getAlarmMinutes();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date startDate = sdf.parse(timeStart);
                Date endDate = sdf.parse(timeEnd);
                if (startDate == null || endDate == null) {
                    VaLog.error(TAG, MessageFormat.format("startDate or endDate is null, "
                            + "startDate = {0}, endDate = {1}", timeStart, timeEnd));
                    return false;
                }
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate);
                // Both bounds are inclusive at minute precision and seconds are dropped, so a
                // start of 08:00:59 still admits an 08:00 alarm.
                int start = startCalendar.get(Calendar.HOUR_OF_DAY);
                int startMin = startCalendar.get(Calendar.MINUTE);

                // 先比较小时，小时相同再比较分钟
                if (hour < start || (hour == start && minutes < startMin)) {
                    return false;
                }

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);

                int end = endCalendar.get(Calendar.HOUR_OF_DAY);
                int endMin = endCalendar.get(Calendar.MINUTE);
                if (hour > end || (hour == end && minutes > endMin)) {
                    return false;
                }
            } catch (ParseException e) {
                VaLog.error(TAG, "parse HH:mm:ss startTime or endTime error");
                return false;
            }

            return true;
        }

        /**
         * 判断闹钟是否匹配
         *
         * @param alarmItem 参数
         * @return 结果
         */
        public boolean isMatched(AlarmItem alarmItem) {
            VaLog.debug(TAG, "isMatched， alarmItem: {}", alarmItem);
            // The point time takes precedence: when parseTime filled both a time and a range, only
            // the point is checked.
            if (!TextUtils.isEmpty(time)) {
                VaLog.d(TAG, "checkTimePoint");
                return checkTimePoint(alarmItem);
            } else {
                VaLog.d(TAG, "checkTimePeriod");
                return checkTimePeriod(alarmItem);
            }
        }
    }

    /**
     * Sent only in the filter body built by buildAlarmTimeDetailParams.
     */
    private int rangeType = 0;

    private int alarmType;

    private String command;

    private int timerInMilliSeconds; // 以毫秒为单位
    private List<Long> alarmList; // 只携带id，不带其他属性
    private UpdateParams updateParams; // 更新后的信息
    /**
     * Starts empty so parseTimes can append and isAlarmMatched can iterate; setTimes replaces the
     * whole list.
     */
    private List<AlarmParam> times = new ArrayList<>();
    /**
     * Sent only by the "alarm.modify" body.
     */
    private long alarmId;
    /**
     * Picks both the Intent domain and the JSON shape; only the constructors set it.
     */
    private Type type;
}
