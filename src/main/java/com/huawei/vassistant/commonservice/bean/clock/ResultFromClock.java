/*
 * Parses the reply Bundle from the clock or timer handler into a command, a result code, and
 * either a list of AlarmItem or one TimerItem. The constructor reads the alarm JSON string first
 * and falls back to the timer string only when the alarm one is empty, so at most one kind is
 * filled. Anything left unparsed keeps its default: resultCode 0, command "", an empty alarm list
 * and a null timerItem.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFromClock {
    private static final String KEY_ALARM_CALLBACK_RESULT = "alarm_result";

    private static final String KEY_TIMER_CALLBACK_RESULT = "timer_result";
    /**
     * 执行动作成功，运行正常
     */
    public static final int RESULT_CODE_NORMAL = 0;
    /**
     * 执行动作成功，告知前端继续进行开启TTS
     */
    public static final int RESULT_CODE_CONTINUE = 1;
    /**
     * 根据命令执行完毕，无异常
     */
    public static final int RESULT_CODE_COMPLETE = 2;
    /**
     * 没有识别到闹钟或内部异常
     */
    public static final int RESULT_CODE_EXCEPTION = -1;

    private static final String TAG = "ResultFromClock";

    /**
     * get alarmItems
     *
     * @return List<AlarmItem>
     */
    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public String getCommand() {
        return command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public TimerItem getTimerItem() {
        return timerItem;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTimerItem(TimerItem timerItem) {
        this.timerItem = timerItem;
    }

    @Override
    public String toString() {
        return "ResultFromAlarm{" +
                "resultCode=" + resultCode +
                ", command='" + command + '\'' +
                ", alarmItems=" + alarmItems +
                ", timerItem=" + timerItem +
                '}';
    }

    private int resultCode;

    private String command = "";
    private List<AlarmItem> alarmItems = new ArrayList<>();
    private TimerItem timerItem;

    /**
     * 构造函数
     *
     * @param resultJson options
     */
    public ResultFromClock(Optional<Bundle> resultJson) {
        // A null or empty Optional leaves every field at its default, so getResultCode returns
        // RESULT_CODE_NORMAL because resultCode starts at 0.
        if (resultJson == null || !resultJson.isPresent()) {
            return;
        }
        String result = resultJson.get().getString(KEY_ALARM_CALLBACK_RESULT, "");
        if (!TextUtils.isEmpty(result)) {
            parseAlarmResult(result);
        } else {
            result = resultJson.get().getString(KEY_TIMER_CALLBACK_RESULT, "");
            if (!TextUtils.isEmpty(result)) {
                parseTimerResult(result);
            }
        }
    }

    private void parseAlarmItems(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // optJSONObject gives null for entries that are not objects; those are skipped, so the
            // list can be shorter than the array.
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                AlarmItem alarmItem = new AlarmItem(object);
                alarmItems.add(alarmItem);
            }
        }
    }

    private void parseAlarmResult(String resultStr) {
        try {
            // Only this constructor can throw here; on malformed JSON nothing is assigned and
            // resultCode stays 0. Missing keys give "" and 0 through the opt methods.
            JSONObject result = new JSONObject(resultStr);
            command = result.optString("command");
            resultCode = result.optInt("resultCode");
            JSONArray alarms = result.optJSONArray("alarmItems");
            parseAlarmItems(alarms);

        } catch (JSONException e) {
            VaLog.error(TAG, "parseCallbackResult error");
        }
    }

    private void parseTimerResult(String resultStr) {
        try {
            JSONObject result = new JSONObject(resultStr);
            command = result.optString("command");
            resultCode = result.optInt("resultCode");
            // The TimerItem is created even when the JSON has no timer keys; each value then
            // defaults to 0.
            timerItem = new TimerItem();
            timerItem.setState(result.optInt("state", 0));
            timerItem.setTimer(result.optInt("timer", 0));
            timerItem.setLeaveTimer(result.optInt("leave_timer", 0));
        } catch (JSONException e) {
            VaLog.error(TAG, "parseCallbackResult error");
        }
    }
}
