/*
 * Parses the clock app's callback Bundle into a command, a result code, and either a list of alarm
 * items or one timer item. The constructor reads the alarm result key first and uses the timer key
 * only when the alarm entry is empty or absent, so at most one kind is parsed. Malformed JSON is
 * logged, and the fields keep whatever was set before the failure.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.commonservice.bean.clock.TimerItem;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟包返回的结果数据
 *
 */
public class ResultFromClock {
    public static final String TAG = "ResultFromClock";
    /**
     * resultCode starts at 0, and optInt also yields 0 for a missing key, so an absent code reads
     * as RESULT_CODE_NORMAL.
     */
    public static final int RESULT_CODE_NORMAL = 0;
    public static final int RESULT_CODE_CONTINUE = 1;
    public static final int RESULT_CODE_COMPLETE = 2;

    public static final int RESULT_CODE_EXCEPTION = -1;

    public String command = "";

    public int resultCode;

    public List<AlarmItem> alarmItems = new ArrayList<>();

    /**
     * Stays null unless a timer result was parsed.
     */
    public TimerItem timerItem;

    public static final String KEY_TIMER_CALLBACK_RESULT = "timer_result";
    public static final String KEY_ALARM_CALLBACK_RESULT = "alarm_result";

    /**
     * Entries that are not JSON objects are skipped, so alarmItems can be shorter than the array.
     */
    private void parseAlarmItems(JSONArray alarms) {
        if (alarms != null && alarms.length() > 0) {
            int items = alarms.length();
            JSONObject jsonData;
            for (int i = 0; i < items; i++) {
                jsonData = alarms.optJSONObject(i);
                if (jsonData != null) {
                    AlarmItem alarmItem = new AlarmItem(jsonData);
                    alarmItems.add(alarmItem);
                }
            }
        }
    }

    /**
     * A missing command becomes "" and a missing resultCode becomes 0. alarmItems are appended to
     * the existing list, not replaced.
     */
    private void parseAlarmResult(String resultInfo) {
        try {
            JSONObject jsonData = new JSONObject(resultInfo);
            command = jsonData.optString("command");
            resultCode = jsonData.optInt("resultCode");

            JSONArray jsonAlarmItems = jsonData.optJSONArray("alarmItems");

            parseAlarmItems(jsonAlarmItems);
        } catch (JSONException error) {
            VaLog.error(TAG, "parseCallbackResult error");
        }
    }

    /**
     * A missing state, timer or leave_timer value becomes 0. timerItem is created only after the
     * JSON parses.
     */
    private void parseTimerResult(String resultInfo) {
        try {
            JSONObject jsonData = new JSONObject(resultInfo);
            command = jsonData.optString("command");
            resultCode = jsonData.optInt("resultCode");
            timerItem = new TimerItem();
            timerItem.setState(jsonData.optInt("state", 0));
            timerItem.setTimer(jsonData.optInt("timer", 0));
            timerItem.setLeaveTimer(jsonData.optInt("leave_timer", 0));
        } catch (JSONException error) {
            VaLog.error(TAG, "parseCallbackResult error");
        }
    }

    /**
     * A null or empty Optional leaves the defaults: an empty command, code 0, no alarms and a null
     * timer.
     */
    public ResultFromClock(Optional<Bundle> callbackArgs) {
        super();

        if (callbackArgs != null && callbackArgs.isPresent()) {
            String resultInfo = callbackArgs.get().getString(KEY_ALARM_CALLBACK_RESULT, "");
            if (!TextUtils.isEmpty(resultInfo)) {
                parseAlarmResult(resultInfo);
                return;
            }
            resultInfo = callbackArgs.get().getString(KEY_TIMER_CALLBACK_RESULT, "");
            if (!TextUtils.isEmpty(resultInfo)) {
                parseTimerResult(resultInfo);
            }
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public TimerItem getTimerItem() {
        return timerItem;
    }

    public void setTimerItem(TimerItem timerItem) {
        this.timerItem = timerItem;
    }

    @Override
    public String toString() {
        return "ResultFromAlarm{"
                + "resultCode=" + resultCode
                + ", command='" + command + '\''
                + ", alarmItems=" + alarmItems
                + ", timerItem=" + timerItem
                + '}';
    }
}
