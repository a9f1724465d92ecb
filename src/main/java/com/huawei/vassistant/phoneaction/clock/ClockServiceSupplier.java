/*
 * Single entry point for alarm, ring and timer operations on the clock app, shared through a
 * holder-class singleton. Each operation builds a ParamsToClock with a command string, sends its
 * intent through ClockConnection (blocking with handleEventSync or not waiting with handleEvent)
 * and decodes the answer with ResultFromClock. Alarm operations may instead go through
 * AlarmAdapter. The payload-based add, query and next-alarm calls pick the path from the payload
 * and record it in oldInterface, which the id-based calls then reuse. enableAlarms, deleteAlarms,
 * the ring commands and all timer commands always use the connection. bind must run before
 * requests can reach the service, and destroy releases both the connection and the adapter.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.text.TextUtils;

import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.AlarmPayload;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ClockServiceSupplier {
    public ClockConnection connection;
    public AlarmAdapter alarmAdapter;
    /**
     * Written by every payload-based call and read by queryAlarmsByIds, enableAlarm,
     * enableAlarmAsync, disableAlarms and disableAlarmAsync, so those follow the interface of the
     * most recent payload call; it is false until a payload call sets it.
     */
    public boolean oldInterface;

    private ClockServiceSupplier() {
        connection = new ClockConnection();
        alarmAdapter = new AlarmAdapter();
    }

    /**
     * The holder class is initialised on first access, so the single instance is created on the
     * first call, and JVM class initialisation makes that creation happen once.
     */
    public static ClockServiceSupplier getInstance() {
        return SingletonHolder.getInstance();
    }

    public void bind() {
        connection.bind();
    }

    public void setClockChangeListener(ClockConnection.ClockChangeListener clockChangeListener) {
        connection.setClockChangeListener(clockChangeListener);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * The connection is unbound first, then the adapter is released.
     */
    public void destroy() {
        VaLog.info("ClockServiceSupplier", "destroy");
        connection.unbind2();
        alarmAdapter.release();
    }

    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn("ClockServiceSupplier", "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        // Recorded before the branch so that later id-based calls on these alarms use the same
        // path.
        oldInterface = alarmPayload.isOldInterface();
        if (alarmPayload.isOldInterface()) {
            VaLog.info("ClockServiceSupplier", "addAlarm, isOldInterface!");
            // On the adapter path the result is not reported: the caller always gets an empty
            // list.
            alarmAdapter.addAlarm(alarmPayload);
            return new ArrayList<>();
        } else {
            ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
            paramsToClock.setCommand("alarm.add");
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
    }

    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean checkStatus) {
        if (alarmPayload == null) {
            VaLog.warn("ClockServiceSupplier", "queryAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }

        oldInterface = alarmPayload.isOldInterface();

        // Both paths share these parameters; buildQueryParams chooses the alarm type from the
        // payload.
        ParamsToClock paramsToClock = buildQueryParams(alarmPayload);

        List<AlarmItem> queriedAlarms;
        if (alarmPayload.isOldInterface()) {
            queriedAlarms = alarmAdapter.queryAlarms(paramsToClock);
        } else {
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            queriedAlarms = resultFromClock.getAlarmItems();
        }

        // Filters only when checkStatus is set and the switch state is nonzero. Example: state 1
        // keeps only alarms whose getAlarmState() is 1, while state 0 returns the list unfiltered.
        if ((checkStatus)
                && (alarmPayload.getAlarmSwitchState() != 0)
                && (queriedAlarms != null)) {
            return queriedAlarms.stream()
                    .filter(
                            (alarm) -> (alarm.getAlarmState() == alarmPayload.getAlarmSwitchState()))
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn("ClockServiceSupplier", "queryAlarmForAdd, alarmPayload is null!");
            return new ArrayList<>();
        }
        oldInterface = alarmPayload.isOldInterface();
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);

        paramsToClock.setCommand("alarm.query");
        paramsToClock.setRangeType(0);

        String repeat = "";
        String alarmName = "";
        // Only the first time parameter supplies the repeat value and name; a null first entry
        // leaves both empty.
        if ((alarmPayload.getTimeParams() != null)
                && (!alarmPayload.getTimeParams().isEmpty())
                && (alarmPayload.getTimeParams().get(0) != null)) {
            repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            alarmName = alarmPayload.getTimeParams().get(0).getAlarmName();
        }

        // Empty repeat gives alarm type 1, otherwise 2; unlike buildQueryParams, the payload
        // condition is ignored and no time repeat type is set here.
        paramsToClock.setAlarmType(TextUtils.isEmpty(repeat) ? 1 : 2);

        // Alarms without a name carry the default alarm title
        String alarmNameFinal = TextUtils.isEmpty(alarmName)
                ? VassistantConfig.getInstance().getResources().getString(R.string.alarm_name_default) : alarmName;
        // Filters by repeat type through filterAlarms, then by exact title; a null list from
        // filterAlarms becomes an empty list.
        return Optional.ofNullable(filterAlarms(paramsToClock, true, alarmPayload.isOldInterface()))
                .orElseGet(ArrayList::new)
                .stream()
                .filter((alarm) -> TextUtils.equals(alarmNameFinal, alarm.getAlarmTitle()))
                .collect(Collectors.toList());
    }

    public List<AlarmItem> queryAlarmList(AlarmPayload alarmPayload) {
        // Same as queryAlarm with the switch-state filter enabled.
        return queryAlarm(alarmPayload, true);
    }

    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn("ClockServiceSupplier", "queryNextAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        oldInterface = alarmPayload.isOldInterface();
        List<AlarmItem> result;
        if (alarmPayload.isOldInterface()) {
            result = alarmAdapter.queryNextAlarm();
        } else {
            // The next-alarm request carries only its command, no payload fields.
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.querynext");
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            result = resultFromClock.getAlarmItems();
        }
        return result;
    }

    /**
     * The ring commands always go through the connection and ignore oldInterface.
     */
    public ResultFromClock disableRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.disable");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    public ResultFromClock delayRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.delay");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    public ResultFromClock queryRingState() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.query");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    public List<AlarmItem> queryAlarmsByIds(List<Long> alarmIds) {
        if ((alarmIds == null) || (alarmIds.isEmpty())) {
            VaLog.warn("ClockServiceSupplier", "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        VaLog.info("ClockServiceSupplier", "queryAlarm, isOldInterface: " + oldInterface);
        // Uses the path chosen by the last payload-based call, not one given by the caller.
        if (oldInterface) {
            return alarmAdapter.queryAlarmsByIds(alarmIds);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.query");
            paramsToClock.setAlarmList(alarmIds);
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
    }

    public List<AlarmItem> enableAlarm(long alarmId) {
        // Unlike the async variants, a negative id is not rejected here.
        if (oldInterface) {
            return alarmAdapter.enableAlarm(alarmId);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.enable");
            paramsToClock.setAlarmList(Arrays.asList(alarmId));
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
    }

    /**
     * Always sent through the connection, even when oldInterface is set.
     */
    public List<AlarmItem> enableAlarms(List<Long> alarmIds) {
        if ((alarmIds == null) || (alarmIds.isEmpty())) {
            VaLog.warn("ClockServiceSupplier", "enableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    public void enableAlarmAsync(long alarmId) {
        // Negative ids are rejected before any path is chosen.
        if (alarmId < 0) {
            VaLog.warn("ClockServiceSupplier", "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        if (oldInterface) {
            VaLog.info("ClockServiceSupplier", "enableAlarmAsync, isOldInterface!");
            alarmAdapter.asyncUpdateAlarm(alarmId, true);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.enable");
            paramsToClock.setAlarmList(Arrays.asList(alarmId));
            // handleEvent does not wait, so the caller gets no confirmation; any answer only
            // updates the connection's stored result.
            connection.handleEvent(paramsToClock.buildRequestIntent());
        }
    }

    public List<AlarmItem> disableAlarms(List<Long> alarmIds) {
        if ((alarmIds == null) || (alarmIds.isEmpty())) {
            VaLog.warn("ClockServiceSupplier", "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        if (oldInterface) {
            VaLog.info("ClockServiceSupplier", "disableAlarm, isOldInterface!");
            return alarmAdapter.disableAlarms(alarmIds);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.disable");
            paramsToClock.setAlarmList(alarmIds);
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
    }

    public void disableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            VaLog.warn("ClockServiceSupplier", "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        if (oldInterface) {
            VaLog.info("ClockServiceSupplier", "disableAlarmAsync, isOldInterface!");
            alarmAdapter.asyncUpdateAlarm(alarmId, false);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.disable");
            paramsToClock.setAlarmList(Arrays.asList(alarmId));
            connection.handleEvent(paramsToClock.buildRequestIntent());
        }
    }

    /**
     * Returns 1 without sending anything for null or empty input; otherwise returns the result
     * code the clock sent back.
     */
    public int deleteAlarms(List<Long> alarmIds) {
        if ((alarmIds == null) || (alarmIds.isEmpty())) {
            VaLog.warn("ClockServiceSupplier", "deleteAlarm, alarmIds is empty!");
            return 1;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.delete");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getResultCode();
    }

    /**
     * A null argument returns empty without a request; otherwise the Optional is empty whenever
     * ResultFromClock yields no timer item.
     */
    public Optional<TimerItem> createTimer(TimerCallParams timerItem) {
        if (timerItem == null) {
            return Optional.empty();
        }
        ParamsToClock paramsToClock = new ParamsToClock(timerItem);
        paramsToClock.setCommand("timer.create");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    public Optional<TimerItem> resumeTimer() {
        // Commands that need no timer parameters build the request from the TIMER type alone.
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.resume");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    public Optional<TimerItem> pauseTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.pause");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    public Optional<TimerItem> resetTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.reset");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    public Optional<TimerItem> queryTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.query");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    public Optional<TimerItem> restartTimer(TimerCallParams timerParam) {
        if (timerParam == null) {
            return Optional.empty();
        }
        ParamsToClock paramsToClock = new ParamsToClock(timerParam);
        paramsToClock.setCommand("timer.restart");
        ResultFromClock resultFromClock =
                new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    /**
     * Counts as ringing only when the ring query returns result code 0 together with at least one
     * alarm item.
     */
    public boolean isAlarmRinging() {
        ResultFromClock resultFromClock = queryRingState();
        boolean isRinging = false;
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> ringAlarm = resultFromClock.getAlarmItems();
            if ((ringAlarm != null) && (!ringAlarm.isEmpty())) {
                VaLog.debug("ClockServiceSupplier", "exist ring state alarm!");
                isRinging = true;
            }
        }
        VaLog.info("ClockServiceSupplier", "isAlarmRinging:" + isRinging);
        return isRinging;
    }

    public void refreshAlarms() {
        // Delegates to the adapter only; the connection path is not involved.
        alarmAdapter.registerEventListener();
    }

    /**
     * Expects a non-null payload; its callers check for null first. A positive condition is used
     * as the alarm type directly; otherwise a non-empty first repeat gives type 2, and no repeat
     * gives type 7 with time repeat type 2.
     */
    public final ParamsToClock buildQueryParams(AlarmPayload alarmPayload) {
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.query");
        paramsToClock.setRangeType(0);

        if (alarmPayload.getCondition() > 0) {
            paramsToClock.setAlarmType(alarmPayload.getCondition());
        } else {
            String repeat = "";
            if ((alarmPayload.getTimeParams() != null) && (!alarmPayload.getTimeParams().isEmpty())) {
                repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            }

            if (!TextUtils.isEmpty(repeat)) {
                paramsToClock.setAlarmType(2);
            } else {
                paramsToClock.setAlarmType(7);
                paramsToClock.setTimeRepeatType(2);
            }
        }

        return paramsToClock;
    }

    /**
     * The oldInterface parameter hides the field, so the caller picks the path for this call only
     * and the field is left unchanged.
     */
    public final List<AlarmItem> filterAlarms(ParamsToClock paramsToClock,
            boolean needFilterAlarm, boolean oldInterface) {
        if (paramsToClock == null) {
            VaLog.warn("ClockServiceSupplier", "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        List<AlarmItem> queriedAlarms;
        if (oldInterface) {
            VaLog.info("ClockServiceSupplier", "queryAlarm, isOldInterface!");
            queriedAlarms = alarmAdapter.queryAlarms(paramsToClock);
        } else {
            ResultFromClock resultFromClock =
                    new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
            queriedAlarms = resultFromClock.getAlarmItems();
        }

        if ((needFilterAlarm) && (queriedAlarms != null)) {
            // Keep alarms whose repeat type matches the request; type 3 must also match the repeat value
            return queriedAlarms.stream()
                    .filter(
                            (alarm) -> {
                                int alarmType = alarm.getAlarmRepeatType();
                                int timeRepeatType = paramsToClock.getTimeRepeatType();

                                boolean isMatched = false;
                                // Types 0, 1, 2 and 4 need only equal repeat types; type 3 also
                                // needs getAlarmRepeat() to equal the requested time repeat. Any
                                // other type is logged and dropped.
                                switch (alarmType) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 4:
                                        isMatched = (alarmType == timeRepeatType);
                                        return isMatched;
                                    case 3:
                                        isMatched =
                                                (alarmType == timeRepeatType)
                                                        && (alarm.getAlarmRepeat()
                                                                == paramsToClock.getTimeRepeat());
                                        return isMatched;
                                    default:
                                        VaLog.warn(
                                                "ClockServiceSupplier",
                                                "filter queriedAlarms, unsupported type: "
                                                        + alarmType);
                                        break;
                                }

                                return isMatched;
                            })
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    private static class SingletonHolder {
        /**
         * Built during holder class initialisation, which runs the private constructor once.
         */
        public static final ClockServiceSupplier instance = new ClockServiceSupplier();

        public static ClockServiceSupplier getInstance() {
            return instance;
        }
    }
}
