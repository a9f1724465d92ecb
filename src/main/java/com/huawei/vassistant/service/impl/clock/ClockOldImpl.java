/*
 * Reads alarms from the desk clock's content provider and changes them indirectly, by building
 * intents and posting them on the message bus; the timer, ringing and modify operations are stubs
 * that log and return empty or fixed values. Every read goes through queryAlarmsBySelection, which
 * turns each cursor row into JSON with buildAlarmItemJson and wraps it in an AlarmItem. Writes
 * (enable, disable, add) post an intent to the SERVICE unit and return at once, so the enable and
 * disable paths re-query the provider and patch the item state locally. The class keeps no
 * instance state; all data comes from the provider or the system AlarmManager on each call.
 */
package com.huawei.vassistant.service.impl.clock;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockChangeListener;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;
import com.huawei.vassistant.commonservice.bean.clock.AlarmModifyPayload;
import com.huawei.vassistant.commonservice.bean.clock.AlarmPayload;
import com.huawei.vassistant.commonservice.bean.clock.ParamsToClock;
import com.huawei.vassistant.commonservice.bean.clock.ResultFromClock;
import com.huawei.vassistant.commonservice.bean.clock.TimerCallParams;
import com.huawei.vassistant.commonservice.bean.clock.TimerItem;
import com.huawei.vassistant.service.R;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clock service impl
 *
 */
public class ClockOldImpl implements ClockService {
    private static final String TAG = "ClockOldImpl";

    /**
     * buildAlarmItemJson looks up each of these columns by name, so their order here does not
     * matter, but any column it reads must be listed; a missing one makes getColumnIndex return
     * -1.
     */
    public static final String[] ALARM_PROJECTION = new String[]{
            "_id",
            "hour",
            "minutes",
            "daysofweek",
            "enabled",
            "vibrate",
            "message",
            "alert",
            "daysofweektype",
            "ringduration",
            "snoozeduration",
            "snoozetimes"
    };

    /**
     * The listener is dropped, so callers registered here never receive change callbacks.
     */
    @Override
    public void setClockChangeListener(ClockChangeListener listener) {
    }

    @Override
    public ResultFromClock delayAlarmRing() {
        VaLog.d(TAG, "not support delayAlarmRing");
        return new ResultFromClock(Optional.empty());
    }

    /**
     * Always 0, whatever alarms exist.
     */
    @Override
    public long getNextVoiceRingTime() {
        return 0;
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
    }

    @Override
    public boolean isAlarmRinging() {
        VaLog.d(TAG, "not support isAlarmRinging");
        return false;
    }

    @Override
    public ResultFromClock disableAlarmRing() {
        VaLog.d(TAG, "not support disableAlarmRing");
        return new ResultFromClock(Optional.empty());
    }

    @Override
    public ResultFromClock queryRingAlarm() {
        VaLog.d(TAG, "not support queryRingAlarm");
        return new ResultFromClock(Optional.empty());
    }

    /**
     * Returns an empty list for any payload; filtered queries go through the ParamsToClock
     * overload instead.
     */
    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload,
            boolean isAvoidFragmentation) {
        return new ArrayList<>();
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams timerParams) {
        VaLog.d(TAG, "not support createTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> queryTimer() {
        VaLog.d(TAG, "not support queryTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams timerParams) {
        VaLog.d(TAG, "not support restartTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> pauseTimer() {
        VaLog.d(TAG, "not support pauseTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        VaLog.d(TAG, "not support resetTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        VaLog.d(TAG, "not support resumeTimer");
        return Optional.empty();
    }

    /**
     * Nothing is bound or connected here, so this always reports true.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Does no setup and always returns 0.
     */
    @Override
    public int init() {
        VaLog.d(TAG, "init");
        return 0;
    }

    /**
     * Always empty, whatever the payload.
     */
    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        VaLog.d(TAG, "queryAlarm");
        // The ids are joined straight into the SQL rather than bound as arguments; for example [3,
        // 7] gives "_id in(3,7)". Results come back ordered by hour, then minutes.
        final String selection = "_id in(" + TextUtils.join(",", alarmIds) + ")";
        return queryAlarmsBySelection(selection, null, "hour, minutes ASC");
    }

    /**
     * Nothing is deleted and no intent is sent; the method always returns 1.
     */
    @Override
    public int deleteAlarm(List<Long> alarmIds) {
        VaLog.d(TAG, "not support deleteAlarm");
        return 1;
    }

    /**
     * Only a single id is handled; a list of two or more ids returns an empty list and enables
     * nothing.
     */
    @Override
    public List<AlarmItem> enableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "enableAlarm, alarmId is empty!");
            return new ArrayList<>();
        }
        if (alarmIds.size() > 1) {
            VaLog.i(TAG, "not support enable multi alarms!");
            return new ArrayList<>();
        }
        return enableAlarmById(alarmIds.get(0));
    }

    @Override
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.i(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        // The close intent carries the ids as Integers, so each Long is narrowed with intValue.
        ArrayList<Integer> ids = new ArrayList<>();
        alarmIds.forEach((id) -> addIdToList(ids, id));
        Intent intent = new Intent();
        intent.setAction("com.huawei.deskclock.android.intent.action.CLOSE_ALL_ALARM");
        intent.setPackage(PackageNameConst.deskClockPackage);
        // The extra key comes from ProductService rather than being fixed in this class.
        intent.putExtra(VoiceRouter.createService(ProductService.class).getOldClockIdExtraKey(), ids);
        sendAsyncUpdateAlarm(intent);
        // The intent was only posted, not yet handled, so this query can still return the old
        // enabled state; the next line sets the disabled state on the returned items to cover
        // that.
        List<AlarmItem> alarmItemList = queryAlarm(alarmIds);
        alarmItemList.forEach((alarmItem) -> markAlarmDisabled(alarmItem));
        return alarmItemList;
    }

    /**
     * Narrows with intValue, so 5L becomes 5; a value outside the int range would wrap.
     */
    public static void addIdToList(List<Integer> ids, Long id) {
        ids.add(id.intValue());
    }

    /**
     * The value 2 is what this class writes for disabled and 1 for enabled, whereas items read
     * from the provider carry the raw enabled column, 0 or 1.
     */
    public static void markAlarmDisabled(AlarmItem alarmItem) {
        alarmItem.setAlarmState(2);
    }

    public static void markAlarmEnabled(AlarmItem alarmItem) {
        alarmItem.setAlarmState(1);
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        // Only negative ids are rejected; 0 passes through to the provider lookup.
        if (alarmId < 0) {
            VaLog.i(TAG, "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        VaLog.d(TAG, "enableAlarmAsync, isOldInterface!");
        asyncUpdateAlarm(alarmId, true);
    }

    @Override
    public void disableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            VaLog.i(TAG, "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        VaLog.d(TAG, "disableAlarmAsync, isOldInterface!");
        asyncUpdateAlarm(alarmId, false);
    }

    /**
     * Reads the current row first so that the posted intent carries the alarm's full settings,
     * with the enable flag overriding its state. The id is cast to int for the lookup. If no row
     * matches, nothing is posted and the caller is not told.
     */
    public final void asyncUpdateAlarm(long clockId, boolean isEnabled) {
        VaLog.d(TAG, "asyncUpdateAlarm, clockId: {}, isEnabled: {}", clockId,
                isEnabled);
        List<AlarmItem> alarmItems = queryAlarmById((int) clockId);
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.e(TAG, "asyncUpdateAlarm, no alarm id: {}", clockId);
            return;
        }
        Intent intent = AlarmUtil.buildAlarmItemIntent(alarmItems.get(0), true);
        intent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", isEnabled);
        sendAsyncUpdateAlarm(intent);
    }

    /**
     * Returns without waiting for the intent to be handled, so no caller here can learn whether
     * the update succeeded.
     */
    public final void sendAsyncUpdateAlarm(Intent intent) {
        VaMessage msg = new VaMessage(ServiceEvent.ASYNC_UPDATE_ALARM, intent);
        VaMessageBus.post(VaUnitName.SERVICE, msg);
    }

    /**
     * The negative check repeats the one in enableAlarmAsync because this method is public and
     * called directly. Posting comes before the query, and asyncUpdateAlarm runs its own query
     * too, so one call reads the provider twice.
     */
    public final List<AlarmItem> enableAlarmById(long alarmId) {
        VaLog.d(TAG, "enableAlarm");
        if (alarmId < 0) {
            VaLog.i(TAG, "invalid alarmId: {}", alarmId);
            return new ArrayList<>();
        }
        asyncUpdateAlarm(alarmId, true);
        List<AlarmItem> alarmItemList = queryAlarm(Arrays.asList(alarmId));
        // As in disableAlarm, the re-query may still show the old state, so items are marked
        // enabled locally.
        alarmItemList.forEach((alarmItem) -> markAlarmEnabled(alarmItem));
        return alarmItemList;
    }

    /**
     * All alarms are fetched unfiltered and then filtered in memory: rangeType 2 keeps only
     * disabled alarms, 1 only enabled ones, and any other value keeps both. alarmType is a bit
     * mask tested against the repeat-type flag, and paramsToClock.isAlarmMatched makes the final
     * choice. Sort order from the provider is kept.
     */
    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        if (paramsToClock == null) {
            VaLog.i(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        int rangeType = paramsToClock.getRangeType();
        int alarmType = paramsToClock.getAlarmType();
        VaLog.d(TAG, "queryAlarm, rangeType: {}, alarmType: {}", rangeType, alarmType);
        List<AlarmItem> alarmItems = queryAlarmsBySelection(null, null, "hour, minutes ASC");
        VaLog.v(TAG, "alarmItems: {}", alarmItems);
        List<AlarmItem> result = new ArrayList<>();
        Iterator<AlarmItem> iterator = alarmItems.iterator();
        while (iterator.hasNext()) {
            AlarmItem alarmItem = iterator.next();
            VaLog.d(TAG, "alarmItem: {}", alarmItem);
            if (rangeType == 2 && alarmItem.isEnabled()) {
                continue;
            }
            if (rangeType == 1 && !alarmItem.isEnabled()) {
                continue;
            }
            // Map the repeat type to a bit flag: 0 -> 1, 4 -> 4, anything else -> 2
            int type = 2;
            switch (alarmItem.getAlarmRepeatType()) {
                case 0:
                    type = 1;
                    break;
                case 4:
                    type = 4;
                    break;
                default:
                    break;
            }
            // For example, alarmType 3 (bits 1 and 2) skips an alarm with repeat type 4, since 3 &
            // 4 is 0, and keeps one with repeat type 0, since 3 & 1 is 1.
            if ((alarmType & type) == 0) {
                continue;
            }
            if (paramsToClock.isAlarmMatched(alarmItem)) {
                result.add(alarmItem);
            }
        }
        return result;
    }

    public final List<AlarmItem> queryAlarmsBySelection(String selection, String[] selectionArgs,
            String sortOrder) {
        VaLog.d(TAG, "queryAlarm");
        ContentResolver cr = AppConfig.getAppContext().getContentResolver();
        ArrayList<AlarmItem> alarms = new ArrayList<>();
        // Try-with-resources closes the cursor on every path, including the early null return and
        // the caught exceptions.
        try (Cursor cursor = cr.query(Uri.parse("content://com.android.deskclock/alarm"),
                ALARM_PROJECTION, selection, selectionArgs, sortOrder)) {
            // A null cursor, such as when the provider is absent, yields an empty list rather than
            // an exception.
            if (cursor == null) {
                VaLog.i(TAG, "cursor is null!");
                return alarms;
            }
            // The JSONException catch sits outside the loop, so a failure on one row stops
            // reading, keeps the rows built before it and drops the rest. The outer catch likewise
            // returns whatever was collected before the failure.
            try {
                while (cursor.moveToNext()) {
                    JSONObject itemJson = buildAlarmItemJson(cursor);
                    AlarmItem item = new AlarmItem(itemJson);
                    alarms.add(item);
                }
            } catch (JSONException e) {
                VaLog.e(TAG, "buildAlarmItemJson JSONException");
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException
                | IllegalArgumentException | SQLiteException | IllegalStateException e) {
            VaLog.e(TAG, "query alarm fail");
        }
        return alarms;
    }

    public final List<AlarmItem> queryAlarmById(int id) {
        // Binds the id as an argument, unlike queryAlarm(List), which writes the ids into the SQL.
        final String selection = "_id = ?";
        final String[] selectionArgs = new String[]{String.valueOf(id)};
        return queryAlarmsBySelection(selection, selectionArgs, "hour, minutes ASC");
    }

    /**
     * Uses the system's next alarm clock, which can come from any app, and looks up enabled
     * provider rows with the same local hour and minute; the payload is not used. For example, a
     * trigger time of 07:30 local gives the arguments "7", "30" and "1". Several rows set for that
     * time are all returned.
     */
    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        ArrayList<AlarmItem> alarmItems = new ArrayList<>();
        AlarmManager alarmManager = AppConfig.getAppContext().getSystemService(
                Context.ALARM_SERVICE) instanceof AlarmManager
                ? (AlarmManager) AppConfig.getAppContext().getSystemService(
                        Context.ALARM_SERVICE) : null;
        if (alarmManager == null) {
            VaLog.e(TAG, "queryNextAlarm, alarmManager is null!");
            return alarmItems;
        }
        // getNextAlarmClock returns null when no alarm clock is scheduled, which gives an empty
        // list here.
        AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
        if (alarmClockInfo == null) {
            VaLog.e(TAG, "queryNextAlarm, alarmClockInfo is null!");
            return alarmItems;
        }
        // Calendar.getInstance uses the default time zone, so the hour and minute are device-local
        // and can be compared with the provider's stored hour and minutes.
        long nextAlarmTime = alarmClockInfo.getTriggerTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(nextAlarmTime));
        int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
        int alarmMinute = calendar.get(Calendar.MINUTE);
        VaLog.d(TAG, "queryNextAlarm, alarmHour: {}, alarmMinute: {}", alarmHour, alarmMinute);
        final String selection = "hour = ? AND minutes  = ? AND enabled = ?";
        final String[] selectionArgs =
                new String[] {String.valueOf(alarmHour),
                        String.valueOf(alarmMinute),
                        String.valueOf(1)};
        return queryAlarmsBySelection(selection, selectionArgs, "hour, minutes ASC");
    }

    /**
     * Reads only the row the cursor is on; the caller advances the cursor. The JSON keys produced
     * here are the ones the AlarmItem constructor is given.
     */
    public final JSONObject buildAlarmItemJson(Cursor cursor) throws JSONException {
        JSONObject item = new JSONObject();
        int alarmId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.put("alarmId", alarmId);
        int alarmHour = cursor.getInt(cursor.getColumnIndex("hour"));
        int alarmMinute = cursor.getInt(cursor.getColumnIndex("minutes"));
        // The Calendar keeps today's date, with hour and minute from the row and seconds set to
        // zero. For example, a row with hour 7 and minutes 5 gives "07:05:00".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
        calendar.set(Calendar.MINUTE, alarmMinute);
        calendar.set(Calendar.SECOND, 0);
        Date alarmDate = calendar.getTime();
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        String alarmTime =
                new SimpleDateFormat("HH:mm:ss", Locale.US).format(alarmDate);
        item.put("alarmTime", alarmTime);
        int daysOfWeek = cursor.getInt(cursor.getColumnIndex("daysofweek"));
        // The raw daysofweek value is stored unchanged; the repeat type used for filtering comes
        // from the separate daysofweektype column.
        item.put("alarmRepeat", daysOfWeek);
        int isEnabled = cursor.getInt(cursor.getColumnIndex("enabled"));
        item.put("alarmState", isEnabled);
        // Only an exact 1 counts as vibrate; any other value gives false.
        boolean isVibrate = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
        item.put("alarmVibrate", isVibrate);
        String alarmTitle = cursor.getString(cursor.getColumnIndex("message"));
        // A null or empty message is replaced by the localized default alarm name, so alarmTitle
        // is never empty.
        if (TextUtils.isEmpty(alarmTitle)) {
            alarmTitle = AppConfig.getAppContext().getString(R.string.alarm_name_default);
        }
        item.put("alarmTitle", alarmTitle);
        String alarmSound = cursor.getString(cursor.getColumnIndex("alert"));
        // A null or empty alert falls back to the system default alarm sound URI.
        if (TextUtils.isEmpty(alarmSound)) {
            alarmSound = "content://settings/system/alarm_alert";
        }
        item.put("alarmSound", alarmSound);
        int repeatType =
                cursor.getInt(cursor.getColumnIndex("daysofweektype"));
        item.put("alarmRepeatType", repeatType);
        int ringDuration =
                cursor.getInt(cursor.getColumnIndex("ringduration"));
        item.put("alarmRingDuration", ringDuration);
        int snoozeDuration =
                cursor.getInt(cursor.getColumnIndex("snoozeduration"));
        item.put("alarmSnoozeDuration", snoozeDuration);
        int alarmSnoozeTotal =
                cursor.getInt(cursor.getColumnIndex("snoozetimes"));
        item.put("alarmSnoozeTotal", alarmSnoozeTotal);
        VaLog.v(TAG, "buildAlarmItemJson: {}", item);
        return item;
    }

    /**
     * Changes nothing and always returns an empty list.
     */
    @Override
    public List<AlarmItem> modifyAlarm(long alarmId, AlarmModifyPayload alarmModifyPayload) {
        VaLog.i(TAG, "modifyAlarm, not support!");
        return new ArrayList<>();
    }

    /**
     * The add intent is posted on the message bus under ADD_ALARM_FOR_RESULT, and the method
     * returns without waiting. The returned list is empty on every path, including a successful
     * post, so it never shows the new alarm. If AlarmUtil cannot build the intent, the failure is
     * only logged.
     */
    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.i(TAG, "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        VaLog.d(TAG, "addAlarm: {}", alarmPayload);
        Optional<Intent> requestIntentOptional = AlarmUtil.buildAddIntent(alarmPayload);
        if (requestIntentOptional.isPresent()) {
            VaLog.d(TAG, "processing");
            VaMessage msg = new VaMessage(ServiceEvent.ADD_ALARM_FOR_RESULT,
                    requestIntentOptional.get());
            VaMessageBus.post(VaUnitName.SERVICE, msg);
        } else {
            VaLog.e(TAG, "build requestIntent fail!");
        }
        return new ArrayList<>();
    }
}
