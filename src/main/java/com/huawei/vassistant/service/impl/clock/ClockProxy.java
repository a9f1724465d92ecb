/*
 * Routes each clock call to one of two ClockService delegates, a ClockImpl or a ClockOldImpl, held
 * in the shared currentService field, and adds query building and result filtering on top. Calls
 * that carry an AlarmPayload pick the delegate from the payload's isOldInterface flag and connect
 * it if needed. Timer calls always switch back to ClockImpl. Calls that take only ids, or no
 * arguments, reuse whichever delegate was picked last, so the order of calls decides which
 * implementation an id-based call reaches.
 */
package com.huawei.vassistant.service.impl.clock;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockChangeListener;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmModifyPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.ParamsToClock;
import com.huawei.vassistant.commonservice.bean.clock.ResultFromClock;
import com.huawei.vassistant.commonservice.bean.clock.TimerCallParams;
import com.huawei.vassistant.commonservice.bean.clock.TimerItem;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Registered with the router as the ClockService implementation; both delegates are created
 * eagerly when the proxy is constructed, whether or not they are ever used.
 */
@Router(target = ClockService.class)
public class ClockProxy implements ClockService {
    private static final String TAG = "ClockProxy";

    public ClockImpl clockImpl = new ClockImpl();

    public ClockOldImpl oldClockImpl = new ClockOldImpl();

    /**
     * Starts on the new implementation and is reassigned only by chooseService and
     * switchToNewService; every other method reads it as it stands.
     */
    public ClockService currentService = clockImpl;

    /**
     * Asks the current delegate directly, with no init, and applies the repeat filter only when
     * requested; a null result from the delegate is returned as null, not as an empty list.
     */
    public final List<AlarmItem> queryAlarmFiltered(ParamsToClock params, boolean filterByRepeat) {
        List<AlarmItem> queriedAlarms = currentService.queryAlarm(params);
        if (filterByRepeat && queriedAlarms != null) {
            return queriedAlarms.stream().filter(item -> matchesRepeat(params, item))
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    /**
     * An alarm matches when its repeat type equals the requested one. Only type 3 also compares
     * the repeat value, so an alarm of type 3 with repeat 5 does not match a request of type 3
     * with repeat 6.
     */
    public static boolean matchesRepeat(ParamsToClock params, AlarmItem alarmItem) {
        int alarmType = alarmItem.getAlarmRepeatType();
        int paramType = params.getTimeRepeatType();
        switch (alarmType) {
            case 0:
            case 1:
            case 2:
            case 4:
                return alarmType == paramType;
            case 3:
                return alarmType == paramType && alarmItem.getAlarmRepeat() == params.getTimeRepeat();
            // Any other alarm type never matches, so such alarms are dropped from filtered query
            // results.
            default:
                VaLog.i(TAG, "filter queriedAlarms, unsupported type: {}", alarmType);
                return false;

        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an untitled alarm would match a null title.
     */
    public static boolean matchesTitle(String title, AlarmItem alarmItem) {
        return TextUtils.equals(title, alarmItem.getAlarmTitle());
    }

    /**
     * Compares the alarm's state with the payload's requested switch state.
     */
    public static boolean matchesSwitchState(AlarmPayload payload, AlarmItem alarmItem) {
        return alarmItem.getAlarmState() == payload.getAlarmSwitchState();
    }

    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        // A null payload returns an empty list without touching currentService.
        if (alarmPayload == null) {
            VaLog.i(TAG, "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        // Must run before delegating, so the payload's interface flag decides which implementation
        // stores the alarm.
        chooseService(alarmPayload);
        return currentService.addAlarm(alarmPayload);
    }

    @Override
    public List<AlarmItem> enableAlarm(List<Long> alarmIds) {
        // Id-based calls carry no payload, so they connect and use whatever delegate an earlier
        // call selected.
        init();
        return currentService.enableAlarm(alarmIds);
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        VaLog.i(TAG, "enableAlarmAsync: {}, this: {}", currentService, this);
        init();
        currentService.enableAlarmAsync(alarmId);
    }

    @Override
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        init();
        return currentService.disableAlarm(alarmIds);
    }

    @Override
    public void disableAlarmAsync(long alarmId) {
        init();
        currentService.disableAlarmAsync(alarmId);
    }

    @Override
    public int deleteAlarm(List<Long> alarmIds) {
        init();
        return currentService.deleteAlarm(alarmIds);
    }

    /**
     * Finds existing alarms that would duplicate the one about to be added: same repeat setting
     * and same title.
     */
    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "queryAlarmForAdd, alarmPayload is null!");
            return new ArrayList<>();
        }

        chooseService(alarmPayload);

        ParamsToClock params = new ParamsToClock(alarmPayload);
        params.setCommand("alarm.query");
        params.setRangeType(0);
        String repeat = "";
        String alarmTitle = "";
        // Only the first time parameter is read; without one, repeat and title stay empty.
        if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()
                && alarmPayload.getTimeParams().get(0) != null) {
            repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            alarmTitle = alarmPayload.getTimeParams().get(0).getAlarmName();
        }
        // An empty repeat selects alarm type 1, otherwise type 2; for example a payload with no
        // time parameters queries type 1.
        params.setAlarmType(TextUtils.isEmpty(repeat) ? 1 : 2);
        if (TextUtils.isEmpty(alarmTitle)) {
            // A missing name falls back to the app's default alarm name, so unnamed alarms are
            // compared against that default title.
            alarmTitle = AppConfig.getAppContext().getString(R.string.alarm_name_default);
        }
        // Filters by repeat first, then by title below; a null result here becomes an empty list.
        List<AlarmItem> queriedAlarms = queryAlarmFiltered(params, true);
        if (queriedAlarms == null) {
            VaLog.i(TAG, "queryAlarmForAdd, queriedAlarms is null!");
            return new ArrayList<>();
        }
        // Copied into a final local because the lambda cannot capture the reassigned alarmTitle.
        final String finalAlarmTitle = alarmTitle;
        return queriedAlarms.stream().filter(item -> matchesTitle(finalAlarmTitle, item))
                .collect(Collectors.toList());
    }

    /**
     * Switches the shared delegate from the payload's flag and connects it if needed; a null
     * payload leaves the previous selection in place.
     */
    public final void chooseService(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "alarmPayload is null!");
            return;
        }

        currentService = alarmPayload.isOldInterface() ? oldClockImpl : clockImpl;

        VaLog.i(TAG, "initService: {}, this: {}", currentService, this);
        if (!currentService.isConnected()) {
            currentService.init();
        }
    }

    /**
     * Neither selects nor connects a delegate, so it relies on an earlier call having done so.
     */
    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        return currentService.queryAlarm(paramsToClock);
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean isTodayFirst) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "queryAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        chooseService(alarmPayload);

        ParamsToClock params = buildQueryClock(alarmPayload);
        List<AlarmItem> queriedAlarms = currentService.queryAlarm(params);

        // The switch-state filter applies only when today-first is asked for and the payload's
        // switch state is non-zero; otherwise the delegate's list, possibly null, is returned
        // unchanged.
        if (isTodayFirst && alarmPayload.getAlarmSwitchState() != 0 && queriedAlarms
                != null) {
            return queriedAlarms.stream().filter(item -> matchesSwitchState(alarmPayload, item))
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "queryNextAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        chooseService(alarmPayload);

        return currentService.queryNextAlarm(alarmPayload);
    }

    /**
     * Expects a non-null payload; callers check for null before calling.
     */
    public final ParamsToClock buildQueryClock(AlarmPayload alarmPayload) {
        ParamsToClock params = new ParamsToClock(alarmPayload);
        params.setCommand("alarm.query");
        params.setRangeType(0);

        // A positive condition is used as the alarm type as it stands and overrides any repeat
        // information.
        if (alarmPayload.getCondition() > 0) {
            params.setAlarmType(alarmPayload.getCondition());
        } else {
            String repeat = "";
            if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()) {
                repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            }
            if (TextUtils.isEmpty(repeat)) {
                // With no condition and no repeat, the query uses alarm type 7 with repeat type 2;
                // with a repeat, it uses alarm type 2.
                params.setAlarmType(7);
                params.setTimeRepeatType(2);
            } else {
                params.setAlarmType(2);
            }
        }
        return params;
    }

    @Override
    public List<AlarmItem> modifyAlarm(long alarmId, AlarmModifyPayload alarmModifyPayload) {
        init();
        return currentService.modifyAlarm(alarmId, alarmModifyPayload);
    }

    @Override
    public Optional<TimerItem> queryTimer() {
        // Timers are served only by the new implementation, so each timer call resets the shared
        // delegate to it, and later id-based alarm calls will use it too.
        switchToNewService(true);
        return currentService.queryTimer();
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams timerParams) {
        switchToNewService(true);
        return currentService.createTimer(timerParams);
    }

    @Override
    public Optional<TimerItem> pauseTimer() {
        switchToNewService(true);
        return currentService.pauseTimer();
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        switchToNewService(true);
        return currentService.resumeTimer();
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        switchToNewService(true);
        return currentService.resetTimer();
    }

    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams timerParams) {
        switchToNewService(true);
        return currentService.restartTimer(timerParams);
    }

    /**
     * With false, the current delegate is kept and only connected.
     */
    public final void switchToNewService(boolean forceNewService) {
        if (forceNewService) {
            currentService = clockImpl;
        }
        init();
    }

    @Override
    public void setClockChangeListener(ClockChangeListener listener) {
        // Only the current delegate receives the listener; switching delegates later does not
        // carry it over.
        currentService.setClockChangeListener(listener);
    }

    @Override
    public boolean isConnected() {
        return currentService.isConnected();
    }

    /**
     * Returns the delegate's init result when a connection is attempted, or 0 when it is already
     * connected.
     */
    @Override
    public int init() {
        if (!currentService.isConnected()) {
            return currentService.init();
        }
        return 0;
    }

    /**
     * Tears down both delegates, whichever one is currently selected.
     */
    @Override
    public void destroy() {
        clockImpl.destroy();
        oldClockImpl.destroy();
    }

    @Override
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        init();
        return currentService.queryAlarm(alarmIds);
    }

    @Override
    public long getNextVoiceRingTime() {
        // Reads from the current delegate without connecting it first.
        return currentService.getNextVoiceRingTime();
    }

    @Override
    public boolean isAlarmRinging() {
        init();
        return currentService.isAlarmRinging();
    }

    @Override
    public ResultFromClock queryRingAlarm() {
        init();
        return currentService.queryRingAlarm();
    }

    @Override
    public ResultFromClock disableAlarmRing() {
        init();
        return currentService.disableAlarmRing();
    }

    @Override
    public ResultFromClock delayAlarmRing() {
        init();
        return currentService.delayAlarmRing();
    }
}
