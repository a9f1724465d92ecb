/*
 * Reads alarms from the desk clock alarm content provider and requests alarm changes by sending
 * intents as bus messages to the platform UI unit. Every query path ends in queryAlarmItems, which
 * turns each row into JSON and then into an AlarmItem. On failure it logs and returns an empty or
 * partial list. Adding an alarm is kept in pendingTask until the base activity exists: it runs at
 * once when the cached flag says so, otherwise the listener from registerEventListener runs it on
 * BASE_ACTIVITY_CREATE. Enable and disable send their requests without waiting and return rows
 * read back, with their state set locally.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.AlarmPayload;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaEventListener;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmAdapter {
    private static final String TAG = "AlarmAdapter";

    /**
     * This is the query projection; buildAlarmItemJson looks up each of these columns by name.
     */
    public static final String[] ALARM_COLUMNS = {"_id", "hour", "minutes", "daysofweek", "enabled", "vibrate",
            "message", "alert", "daysofweektype", "ringduration", "snoozeduration", "snoozetimes"};

    /**
     * addAlarm sets this task, and the task clears it after sending. A newer addAlarm replaces a
     * task that has not yet run, so only the latest pending add survives.
     */
    public Runnable pendingTask;

    /**
     * The listener is built once and reused across register calls, so unregister is given the same
     * instance.
     */
    public VaEventListener eventListener;

    /**
     * 释放资源
     */
    public void release() {
        unregisterEventListener();
    }

    /**
     * 查询下一个闹钟
     *
     * @return 闹钟
     */
    public List<AlarmItem> queryNextAlarm() {
        List<AlarmItem> alarmItems = new ArrayList<>();
        AlarmManager alarmManager = null;
        // The service is fetched once for the type check and again for the cast. The name "alarm"
        // is the standard alarm service key.
        if (VassistantConfig.getInstance().getContext().getSystemService("alarm") instanceof AlarmManager) {
            alarmManager = (AlarmManager) VassistantConfig.getInstance().getContext().getSystemService("alarm");
        }
        if (alarmManager == null) {
            VaLog.error(TAG, "queryNextAlarm, alarmManager is null!");
            return alarmItems;
        }
        // This is the system-wide next alarm clock, or null when none is set.
        AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
        if (alarmClockInfo == null) {
            VaLog.error(TAG, "queryNextAlarm, alarmClockInfo is null!");
            return alarmItems;
        }
        long triggerTime = alarmClockInfo.getTriggerTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(triggerTime));
        int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
        int alarmMinute = calendar.get(Calendar.MINUTE);
        VaLog.info(TAG, "queryNextAlarm, alarmHour: " + alarmHour + ", alarmMinute: " + alarmMinute);
        // Only the hour and minute of the trigger time are matched, together with enabled = 1. A
        // trigger at 07:30 gives the arguments "7", "30" and "1", so several alarms set for that
        // time can come back, or none at all.
        String selection = "hour = ? AND minutes  = ? AND enabled = ?";
        String[] selectionArgs = new String[] {String.valueOf(alarmHour), String.valueOf(alarmMinute),
                String.valueOf(1)};
        String sortOrder = "hour, minutes ASC";
        alarmItems = queryAlarmItems(selection, selectionArgs, sortOrder);
        return alarmItems;
    }

    /**
     * 注册事件监听器
     */
    public void registerEventListener() {
        VaLog.info(TAG, "registerAlarmEventListener");
        if (eventListener == null) {
            eventListener = message -> {
                VaEvent eventType = message.getHeader().getType();
                switch (eventType) {
                    case BASE_ACTIVITY_CREATE:
                        VaLog.info(TAG, "receive base activity create");
                        if (pendingTask != null) {
                            pendingTask.run();
                        }
                        break;
                    default:
                        VaLog.warn(TAG, "Unknown eventType: " + eventType);
                }
            };
        }
        VaMessageBus.register(VaUnitName.PHONE_ACTION, eventListener);
    }

    public final void unregisterEventListener() {
        VaLog.info(TAG, "unRegisterEventListener");
        VaMessageBus.unregister(VaUnitName.PHONE_ACTION, eventListener);
    }

    /**
     * 新增闹钟
     *
     * @param alarmPayload 闹钟负载
     */
    public void addAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn(TAG, "alarmPayload is null!");
            return;
        }
        VaLog.info(TAG, "addAlarm: " + alarmPayload);
        Optional<Intent> intentOptional = AlarmUtil.buildAddIntent(alarmPayload);
        if (!intentOptional.isPresent()) {
            VaLog.error(TAG, "build requestIntent fail!");
            return;
        }

        VaLog.info(TAG, "processing");
        // The task nulls itself out after sending, so the listener's later BASE_ACTIVITY_CREATE
        // handling does not send the same request a second time.
        pendingTask = () -> {
            VaMessage requestStartVA = new VaMessage(VaEvent.ADD_ALARM_FOR_RESULT, intentOptional.get());
            VaMessageBus.sendMessage(VaUnitName.PLATFORM_UI, requestStartVA);
            pendingTask = null;
        };
        // The cached flag is read as false when nothing has been stored.
        boolean activityCreate = MemoryCache.getCached("baseActivityCreate", Boolean.valueOf(false));
        if (activityCreate) {
            pendingTask.run();
        } else {
            // The task stays pending and runs only if registerEventListener was called and
            // BASE_ACTIVITY_CREATE arrives later.
            VaLog.warn(TAG, "addAlarm, activity not ready!");
        }
    }

    /**
     * 获取指定id的闹钟们
     *
     * @param alarmIds 闹钟id们
     * @return 闹钟
     */
    public List<AlarmItem> queryAlarmsByIds(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.warn(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        // The ids are joined straight into an IN clause rather than passed as arguments; for
        // example, [3, 8] gives "_id in(3,8)".
        String selection = "_id in(" + TextUtils.join(",", alarmIds) + ")";
        String sortOrder = "hour, minutes ASC";
        return queryAlarmItems(selection, null, sortOrder);
    }

    /**
     * 获取指定id的闹钟们
     *
     * @param alarmId 闹钟id
     * @return 闹钟
     */
    public List<AlarmItem> queryAlarmById(int alarmId) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(alarmId)};
        String sortOrder = "hour, minutes ASC";
        return queryAlarmItems(selection, selectionArgs, sortOrder);
    }

    /**
     * 查询满足条件的闹钟
     *
     * @param paramsToClock 条件
     * @return 满足条件的闹钟
     */
    public List<AlarmItem> queryAlarms(ParamsToClock paramsToClock) {
        if (paramsToClock == null) {
            VaLog.warn(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        int rangeType = paramsToClock.getRangeType();
        int alarmType = paramsToClock.getAlarmType();
        VaLog.info(TAG, "queryAlarm, rangeType: " + rangeType + ", alarmType: " + alarmType);
        // Every alarm row is fetched and then filtered here in memory.
        List<AlarmItem> alarmItems = queryAlarmItems(null, null, "hour, minutes ASC");
        VaLog.debug(TAG, "alarmItems: {}", alarmItems);
        List<AlarmItem> returnItems = new ArrayList<>();
        for (AlarmItem alarmItem : alarmItems) {
            VaLog.info(TAG, "alarmItem: " + alarmItem);
            // 是否满足范围条件
            if (rangeType == 2 && alarmItem.isEnabled() || rangeType == 1 && !alarmItem.isEnabled()) {
                continue;
            }
            // 是否满足类型条件
            int repeatType = alarmItem.getAlarmRepeatType();
            // The repeat type maps to one bit: 0 gives 1, 4 gives 4 and anything else gives 2.
            // alarmType is then tested as a bitmask, so an alarmType of 3 accepts every repeat
            // type except 4.
            int alarmMask = 0;
            if (repeatType == 0) {
                alarmMask = 1;
            } else if (repeatType == 4) {
                alarmMask = 4;
            } else {
                alarmMask = 2;
            }
            if ((alarmMask & alarmType) != 0 && paramsToClock.isAlarmMatched(alarmItem)) {
                returnItems.add(alarmItem);
            }
        }
        return returnItems;
    }

    public final List<AlarmItem> queryAlarmItems(String selection, String[] selectionArgs, String sortOrder) {
        VaLog.info(TAG, "queryAlarm");
        ContentResolver contentResolver = VassistantConfig.getInstance().getContext().getContentResolver();
        List<AlarmItem> alarmItems = new ArrayList<>();
        // Try-with-resources closes the cursor on every exit; a null cursor returns the empty
        // list.
        try (Cursor cursor = contentResolver
                .query(Uri.parse("content://com.android.deskclock/alarm"), ALARM_COLUMNS,
                        selection, selectionArgs, sortOrder)) {
            if (cursor == null) {
                VaLog.warn(TAG, "cursor is null!");
                return alarmItems;
            }
            // If a row fails partway through, the rows read before it stay in the list, and that
            // partial list is returned.
            while (cursor.moveToNext()) {
                JSONObject j = buildAlarmItemJson(cursor);
                alarmItems.add(new AlarmItem(j));
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException
                | IllegalArgumentException | SQLiteException | IllegalStateException e) {
            VaLog.error(TAG, "query alarm fail");
        } catch (JSONException e) {
            VaLog.error(TAG, "buildAlarmItemJson JSONException");
        }
        return alarmItems;
    }

    public final JSONObject buildAlarmItemJson(Cursor cursor) throws JSONException {
        JSONObject databaseItem = new JSONObject();
        // Each index comes from a column in ALARM_COLUMNS.
        databaseItem.put("alarmId", cursor.getInt(cursor.getColumnIndex("_id")));
        int alarmHour = cursor.getInt(cursor.getColumnIndex("hour"));
        int alarmMinute = cursor.getInt(cursor.getColumnIndex("minutes"));
        // Only hour and minute come from the row, and seconds are zero. The date is today and is
        // dropped by the HH:mm:ss pattern, so 7 and 5 give "07:05:00".
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, alarmHour);
        alarmTime.set(Calendar.MINUTE, alarmMinute);
        alarmTime.set(Calendar.SECOND, 0);
        Date time = alarmTime.getTime();
        databaseItem.put("alarmTime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(time));
        databaseItem.put("alarmRepeat", cursor.getInt(cursor.getColumnIndex("daysofweek")));
        databaseItem.put("alarmState", cursor.getInt(cursor.getColumnIndex("enabled")));
        // Vibrate is true only when the stored value is exactly 1.
        databaseItem.put("alarmVibrate", cursor.getInt(cursor.getColumnIndex("vibrate")) == 1);
        String alarmMessage = cursor.getString(cursor.getColumnIndex("message"));
        // A null or empty message is replaced by a localised default title.
        if (TextUtils.isEmpty(alarmMessage)) {
            alarmMessage = VassistantConfig.getInstance().getContext().getString(R.string.alarm_clock0);
        }
        databaseItem.put("alarmTitle", alarmMessage);
        String alarmAlert = cursor.getString(cursor.getColumnIndex("alert"));
        if (TextUtils.isEmpty(alarmAlert)) {
            // A null or empty alert falls back to the system default alarm sound setting.
            alarmAlert = "content://settings/system/alarm_alert";
        }
        databaseItem.put("alarmSound", alarmAlert);
        databaseItem.put("alarmRepeatType", cursor.getInt(cursor.getColumnIndex("daysofweektype")));
        databaseItem.put("alarmRingDuration", cursor.getInt(cursor.getColumnIndex("ringduration")));
        databaseItem.put("alarmSnoozeDuration", cursor.getInt(cursor.getColumnIndex("snoozeduration")));
        databaseItem.put("alarmSnoozeTotal", cursor.getInt(cursor.getColumnIndex("snoozetimes")));
        VaLog.debug(TAG, "buildAlarmItemJson: {}", databaseItem);
        return databaseItem;
    }

    /**
     * 异步启动闹钟或关闭
     *
     * @param clockId 闹钟id
     * @param isEnable 开or关
     */
    public void asyncUpdateAlarm(long clockId, boolean isEnable) {
        VaLog.info(TAG, "asyncUpdateAlarm, clockId: " + clockId + ", isEnabled: " + isEnable);
        // The id is narrowed to int for the query.
        List<AlarmItem> alarmItems = queryAlarmById((int) clockId);
        if (alarmItems != null && !alarmItems.isEmpty()) {
            AlarmItem alarmItem = alarmItems.get(0);
            // Only the first matching row is used to build the request, and the enable flag is
            // added as an extra.
            Intent requestIntent = AlarmUtil.buildAlarmIntent(alarmItem, true);
            requestIntent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", isEnable);
            sendUpdateAlarmMessage(requestIntent);
        } else {
            VaLog.error(TAG, "asyncUpdateAlarm, no alarm id: " + clockId);
        }
    }

    public final void sendUpdateAlarmMessage(Intent requestIntent) {
        // The request goes to the platform UI unit without waiting for any result.
        VaMessage requestEnableAlarm = new VaMessage(VaEvent.ASYNC_UPDATE_ALARM, requestIntent);
        VaMessageBus.sendMessage(VaUnitName.PLATFORM_UI, requestEnableAlarm);
    }

    /**
     * 打开闹钟
     *
     * @param alarmId 闹钟id
     * @return list
     */
    public List<AlarmItem> enableAlarm(long alarmId) {
        VaLog.info(TAG, "enableAlarm");
        // Negative ids are rejected, while zero goes through.
        if (alarmId < 0) {
            VaLog.warn(TAG, "invalid alarmId: " + alarmId);
            return new ArrayList<>();
        }
        // The update is only requested here. The rows read back next get state 1 set on the
        // returned objects, whatever the provider holds at that moment.
        asyncUpdateAlarm(alarmId, true);
        List<Long> alarmIds = Arrays.asList(alarmId);
        List<AlarmItem> alarmItems = queryAlarmsByIds(alarmIds);
        alarmItems.forEach(alarmItem -> alarmItem.setAlarmState(1));
        return alarmItems;
    }

    /**
     * 关闭闹钟
     *
     * @param alarmIds 闹钟id
     * @return list
     */
    public List<AlarmItem> disableAlarms(List<Long> alarmIds) {
        VaLog.info(TAG, "disableAlarm");
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.warn(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        // Each id is narrowed to int to build the id-list extra.
        ArrayList<Integer> intAlarmIds = new ArrayList<>();
        alarmIds.forEach(id -> {
            intAlarmIds.add(id.intValue());
        });
        Intent requestIntent = new Intent();
        String action = "com.huawei.deskclock.android.intent.action.CLOSE_ALL_ALARM";
        requestIntent.setAction(action);
        requestIntent.putExtra("com.huawei.android.intent.extra.alarm.ALARMIDS", intAlarmIds);
        sendUpdateAlarmMessage(requestIntent);
        List<AlarmItem> alarmItems = queryAlarmsByIds(alarmIds);
        // State 2 is set only on the returned objects, not in the provider.
        alarmItems.forEach(alarmItem -> alarmItem.setAlarmState(2));
        return alarmItems;
    }
}
