/*
 * Implements the clock service interface by turning each alarm, ring and timer operation into a
 * command string on a ParamsToClock request, sending that intent through one shared
 * ClockConnection, and reading the returned bundle with ResultFromClock. Most operations are
 * synchronous and block for up to the connection's four-second wait; enableAlarmAsync and
 * disableAlarmAsync use sendEvent and return nothing. init must bind before requests are answered,
 * and destroy unbinds. getNextVoiceRingTime instead calls the clock's content provider directly.
 * Rejected input yields an empty list, Optional.empty or code 1 without contacting the clock.
 */
package com.huawei.vassistant.service.impl.clock;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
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
import com.huawei.vassistant.service.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 时钟服务的实现类
 */
public class ClockImpl implements ClockService {
    private static final String TAG = "ClockImpl";

    /**
     * Content URI passed to ContentResolver.call in getNextVoiceRingTime.
     */
    private static final String ALARM_AUTHORITY = "content://com.android.deskclock/alarm";

    /**
     * One connection serves every call, so synchronous calls take turns on its lock.
     */
    public ClockConnection connection;

    public ClockImpl() {
        connection = new ClockConnection();
    }

    /**
     * A null or empty id list returns a new empty list without a request; otherwise this delegates
     * to the ParamsToClock overload.
     */
    @Override
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        VaLog.d(TAG, "queryAlarm");
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setAlarmList(alarmIds);
        return queryAlarm(paramsToClock);
    }

    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean isSearch) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        if (paramsToClock == null) {
            VaLog.i(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        // Overwrites any command already set on the caller's object, and so changes that object.
        paramsToClock.setCommand("alarm.query");
        // On timeout, or when not bound, handleEventSync returns Optional.empty, which is passed
        // to ResultFromClock as is.
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        ParamsToClock paramsToClock = new ParamsToClock();
        // The request carries only the command; the payload is not used.
        paramsToClock.setCommand("alarm.querynext");
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        List<AlarmItem> alarmItems = resultFromClock.getAlarmItems();
        // Overlays a locally computed trigger time onto the clock's answer.
        applyTriggerTime(alarmItems);
        return alarmItems;
    }

    /**
     * Only the first item, the next alarm, gets the time. A null or empty list is left alone, and
     * so is the list when AlarmUtil supplies no value.
     */
    public final void applyTriggerTime(List<AlarmItem> alarmItems) {
        if (alarmItems != null && !alarmItems.isEmpty()) {
            AlarmUtil.getNextAlarmTrigger().ifPresent(alarmItems.get(0)::setTriggerTime);
        }
    }

    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        // The payload is converted by the ParamsToClock constructor before the command is set.
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.add");
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    @Override
    public int deleteAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "deleteAlarm, alarmIds is empty!");
            // An empty id list returns 1, the same value init uses for failure; otherwise the
            // clock's own result code is returned.
            return 1;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.delete");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getResultCode();
    }

    @Override
    public List<AlarmItem> enableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "enableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        // Negative ids are rejected, while zero passes.
        if (alarmId < 0) {
            VaLog.i(TAG, "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        // A single id is wrapped in a one-element list; sendEvent returns at once and no result
        // reaches the caller.
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        connection.sendEvent(paramsToClock.buildRequestIntent());
    }

    @Override
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.disable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    @Override
    public void disableAlarmAsync(long alarmId) {
        // Same check as enableAlarmAsync: negative ids return without sending.
        if (alarmId < 0) {
            VaLog.i(TAG, "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.disable");
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        connection.sendEvent(paramsToClock.buildRequestIntent());
    }

    @Override
    public List<AlarmItem> modifyAlarm(long alarmId, AlarmModifyPayload alarmModifyPayload) {
        // Both checks run before any request is built, so bad input never reaches the clock.
        if (alarmModifyPayload == null) {
            VaLog.i(TAG, "modifyAlarm, alarmModifyPayload is null!");
            return new ArrayList<>();
        }
        if (isPayloadInvalid(alarmModifyPayload)) {
            VaLog.i(TAG, "modifyAlarm, params is invalid!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.modify");
        // The id is sent as given, without the negative check the async methods apply.
        paramsToClock.setAlarmId(alarmId);
        paramsToClock.parseUpdateParams(alarmModifyPayload);
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    /**
     * Only non-empty fields are checked, and an empty toTime or toRepeat passes. Example: a
     * non-empty toTime that fails isTimeFormatValid returns true at once, and toRepeat is not
     * examined.
     */
    public final boolean isPayloadInvalid(AlarmModifyPayload alarmModifyPayload) {
        if (!TextUtils.isEmpty(alarmModifyPayload.getToTime()) && !AlarmUtil.isTimeFormatValid(alarmModifyPayload.getToTime())) {
            VaLog.i(TAG, "ToTime params is invalid!");
            return true;
        }
        if (!TextUtils.isEmpty(alarmModifyPayload.getToRepeat()) && !AlarmUtil.isWeekRepeat(alarmModifyPayload.getToRepeat())) {
            VaLog.i(TAG, "repeat params is invalid!");
            return true;
        }
        return false;
    }

    /**
     * Returns the raw result so callers such as isAlarmRinging can read both the code and the
     * items.
     */
    @Override
    public ResultFromClock queryRingAlarm() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.query");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    @Override
    public ResultFromClock disableAlarmRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.disable");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    @Override
    public ResultFromClock delayAlarmRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.delay");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    @Override
    public int init() {
        VaLog.d(TAG, "init");
        // Returns 0 on success and 1 when binding fails or the two-second connect wait runs out.
        if (!connection.bind()) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void setClockChangeListener(ClockChangeListener clockChangeListener) {
        // If not bound, the connection has no callback and the listener is logged and dropped, so
        // call this after init.
        connection.setClockChangeListener(clockChangeListener);
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        // Releases the callback, the binding and the handler thread; init can bind again
        // afterwards.
        connection.unbind();
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams params) {
        if (params == null) {
            VaLog.i(TAG, "createTimer, timerCallParams is null!");
            return Optional.empty();
        }
        // The timer parameters are converted by the ParamsToClock constructor.
        ParamsToClock paramsToClock = new ParamsToClock(params);
        paramsToClock.setCommand("timer.create");
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        // ofNullable turns a missing timer item into Optional.empty.
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams params) {
        if (params == null) {
            VaLog.i(TAG, "restartTimer, timerCallParams is null!");
            return Optional.empty();
        }
        ParamsToClock paramsToClock = new ParamsToClock(params);
        paramsToClock.setCommand("timer.restart");
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public Optional<TimerItem> pauseTimer() {
        // The Type.TIMER constructor builds a request that carries only the command.
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.pause");
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.resume");
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.reset");
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public long getNextVoiceRingTime() {
        try {
            // Bypasses the bound service with a synchronous provider call, so it works without
            // init.
            Uri uri = Uri.parse(ALARM_AUTHORITY);
            ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
            Bundle result = resolver.call(uri, "getNextVoiceRingTime", null, null);
            if (result != null) {
                // Bundle.getLong yields 0 when the key is absent, so 0 is returned for a missing
                // key, a null bundle or an unknown authority alike.
                long ringtime = result.getLong("alarmtime");
                VaLog.d(TAG, "getNextVoiceRingTime: {}", ringtime);
                return ringtime;
            }
            VaLog.d(TAG, "getNextVoiceRingTime bundle is null");
        } catch (IllegalArgumentException exception) {
            VaLog.e(TAG, "getNextVoiceRingTime error unknown authority");
        }
        return 0L;
    }

    @Override
    public Optional<TimerItem> queryTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.query");
        // Same pattern as the other timer commands: the command alone, with the reply's timer item
        // wrapped in ofNullable.
        ResultFromClock clock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(clock.getTimerItem());
    }

    @Override
    public boolean isAlarmRinging() {
        boolean isRingingState = false;
        // Reuses queryRingAlarm, so this blocks for up to the connection's wait.
        ResultFromClock queryResult = queryRingAlarm();
        int resultCode = queryResult.getResultCode();
        // Any non-zero code gives false. With code 0, at least one alarm item is needed, so an
        // empty or null list also gives false.
        if (resultCode == 0) {
            List<AlarmItem> alarmItems = queryResult.getAlarmItems();
            if (alarmItems != null && !alarmItems.isEmpty()) {
                VaLog.v(TAG, "exist ring state alarm!");
                isRingingState = true;
            }
        }
        VaLog.d(TAG, "isAlarmRinging: {}", isRingingState);
        return isRingingState;
    }
}
