/*
 * Tunes the power-key long-press timeout in Settings.Secure based on how first-turn voice dialogs
 * end. onCancelExit, onNoInputWakeup and onNormalWakeup add in-memory Records. flushExitReasons
 * then hands off to a background task: calculatePowerInBackground drains the list, trims the
 * provider table, inserts one chosen record and, at most once per seven days, classifies the ten
 * newest stored rows. A high or low ratio moves the timeout 50 ms up or down within bounds. The
 * ratio, a timestamp and a three-entry timeout history are kept in SharedPreferences for the
 * getters.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 计算排除异常的唤醒相关干扰因素后正常唤醒和主动退出的占比，并调整长按超时的时间窗口时长
 *
 */
public class PowerWakeTimeManager {
    private static final String TAG = "PowerWakeTimeManager";

    public SharedPreferences preferences;

    /**
     * Provider table rows hold _id, exit_time and reason.
     */
    public static final Uri CUSTOMIZE_URI = Uri.parse("content://com.huawei.provider.customize");

    public static final Uri POWER_EXIT_REASON_URI = Uri
            .withAppendedPath(CUSTOMIZE_URI, "powerExitReason");


    /**
     * Set lazily by getInstance; the public constructor can still create separate instances, each
     * with its own records list.
     */
    public static PowerWakeTimeManager instance = null;

    /**
     * Pending exit records; adding, clearing and copying are done while holding the list's own
     * lock.
     */
    public List<Record> records = new ArrayList<>();

    /**
     * The timeout moves in 50 ms steps. It rises only while below maxPowerTime (400, or 500 as set
     * by initMaxPowerTime) and falls only while above MAX_POWER_TIME - STEP = 350, so once it is
     * in 350..maxPowerTime it stays there.
     */
    private static final int STEP = 50;
    private static final int MAX_POWER_TIME = 400;
    private static final int INIT_NOT_BOOLEAN_POWER_TIME = 500;
    public int maxPowerTime = MAX_POWER_TIME;

    /**
     * deleteOldRecords trims the table to 999 rows once 1000 are stored, so the insert that
     * follows leaves at most 1000.
     */
    private static final int CURSOR_COUNT = 999;
    private static final int MAX_RECORD_COUNT = 1000;
    /**
     * calculatePowerTime needs at least 5 of the 10 newest rows before it adjusts anything.
     */
    private static final int RECORD_COUNT = 5;
    private static final float RATIO_THRESHOLD_HIGH = 0.67f;
    private static final float RATIO_THRESHOLD_LOW = 0.33f;
    private static final int QUERY_COUNT = 10;
    /**
     * Value assumed when Settings.Secure holds no long-press timeout.
     */
    private static final int POWER_START_DEFALUT = 700;
    /**
     * Seven days in ms, 604,800,000, which still fits in an int.
     */
    private static final int ADJUST_TIME_PERIOD = 1000 * 60 * 60 * 24 * 7;
    /**
     * KEY_TIME_HISTORY must split into exactly three fields.
     */
    private static final int NOT_SHOW_HISTORY_DATA_COUNT = 3;

    private static final String POWER_LONG_PRESS_TIMEOUT = "power_longpress_timeout";
    private static final String KEY_ALREADY_SET_POWER_KEY = "keyAlreadySetPowerKey";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_EXIT_TIME = "exit_time";
    private static final String COLUMN_REASON = "reason";

    public PowerWakeTimeManager() {
        initMaxPowerTime();
    }

    /**
     * 获取单例的对象
     *
     */
    public static synchronized PowerWakeTimeManager getInstance() {
        if (instance == null) {
            instance = new PowerWakeTimeManager();
        }
        return instance;
    }

    /**
     * The name strings are what get stored in the reason column and compared later, so changing
     * them stops older rows from matching.
     */
    public enum Reason {
        CANCEL("Cancel"), NOINPUT("noInput"), NORML("normal");

        private String name;

        Reason(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One exit event. Only exitTime and reason are persisted; header exists only in memory for
     * session matching and is null in rows read back.
     */
    public class Record {
        public long exitTime;
        public String reason;
        public VaMessage.Header header;

        public String getReason() {
            return reason;
        }

        public VaMessage.Header getHeader() {
            return header;
        }

        public long getExitTime() {
            return exitTime;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setHeader(VaMessage.Header header) {
            this.header = header;
        }

        public void setExitTime(long exitTime) {
            this.exitTime = exitTime;
        }
    }

    private static final String POWER_EXIT_REASON_PREF = "power_exit_reason_pref";
    private static final String KEY_TIME_PERCENT = "keyTimepercent";

    private static final String KEY_TIME_HISTORY = "keyTimeHistory";

    private static final String ADJUST_TIME = "adjustTime";
    private static final String DEFAULT_PERCENT = "0,0,0";

    /**
     * The maximum becomes 500 when the KEY_ALREADY_SET_POWER_KEY flag is set or the build product
     * appears in the power_wakeup_max_time_adjust_device array; otherwise it stays 400. Called
     * from the constructor.
     */
    public final void initMaxPowerTime() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        if (kv.getBoolean(KEY_ALREADY_SET_POWER_KEY, false)) {
            maxPowerTime = INIT_NOT_BOOLEAN_POWER_TIME;
        } else {
            String[] devices = AppConfig.getAppContext()
                    .getResources().getStringArray(R.array.power_wakeup_max_time_adjust_device);
            for (String product: devices) {
                if (TextUtils.equals(PropertyUtil.BUILD_PRODUCT, product)) {
                    maxPowerTime = INIT_NOT_BOOLEAN_POWER_TIME;
                    break;
                }
            }
        }
        VaLog.info(TAG, "powerMaxTime is {}", maxPowerTime);
    }

    public final void clearRecords() {
        synchronized (records) {
            records.clear();
        }
    }

    public final void addExitRecord(Reason reason, int innerLoop, VaMessage.Header header) {
        int interactionId = innerLoop;
        // -1 means the current interaction id is fetched from BusinessDialog; onNormalWakeup
        // passes 1 and so skips that lookup.
        if (interactionId == -1) {
            interactionId = BusinessDialog.getInteractionId();
        }
        // A record is kept only for interaction id 1, only while a voice dialog is in progress,
        // and only when a reason is given.
        if (interactionId != 1) {
            return;
        }
        if (!IaUtils.isVoiceDialogInState()) {
            return;
        }
        if (reason == null) {
            return;
        }
        VaLog.info(TAG, "this is first dialog and power wakeup reason is {}", reason.getName());
        Record record = new Record();
        record.setExitTime(System.currentTimeMillis());
        record.setReason(reason.getName());
        record.setHeader(header);
        synchronized (records) {
            records.add(record);
        }
    }

    /**
     * Passes no header, so this record never counts as the same session as another.
     */
    public final void recordCancelReason(Reason reason) {
        addExitRecord(reason, -1, null);
    }

    /**
     * 点击屏幕退出对话的场景
     *
     */
    public void onCancelExit() {
        recordCancelReason(Reason.CANCEL);
    }

    /**
     * 无输入退出对话的场景
     *
     */
    public void onNoInputWakeup(VaMessage.Header header) {
        addExitRecord(Reason.NOINPUT, -1, header);
    }

    /**
     * 收到正常回复的场景
     *
     */
    public void onNormalWakeup(VaMessage.Header header) {
        addExitRecord(Reason.NORML, 1, header);
    }

    /**
     * 在后台保存退出原因并按需调整长按时间
     *
     */
    public void flushExitReasons() {
        VaLog.info(TAG, "recordExitReason");
        // Nothing is scheduled when the dialog-state check fails, the list is empty, or the power
        // fingerprint type check reports type three.
        if (!IaUtils.isVoiceDialogInState()) {
            return;
        }
        if (records.isEmpty()) {
            return;
        }
        if (SetPowerkey.isPowerFpTypeThree()) {
            VaLog.info(TAG, "owerFpType is COMB");
            return;
        }
        VaLog.info(TAG, "recordExitReason size is {}", records.size());
        AppExecutors.execute(() -> {
            calculatePowerInBackground();
        }, "recordPowerExitReason");
    }

    public final void calculatePowerInBackground() {
        long now = System.currentTimeMillis();
        // Deleting before saving keeps the row count within 1000 after the insert. The pending
        // records are taken and cleared first, so the in-memory records from this session are
        // discarded even when no adjustment is made.
        List<Record> pendingRecords;
        synchronized (records) {
            pendingRecords = new ArrayList<>(records);
            clearRecords();
        }
        deleteOldRecords();
        saveLastRecord(pendingRecords);
        // The ratio is computed only when seven days have passed since the last saved adjustment
        // state.
        if (isAdjustDue()) {
            calculatePowerTime();
        }
        VaLog.info(TAG, "calculatePower cost time is {}", System.currentTimeMillis() - now);
    }

    /**
     * 记录数达到上限时删除最早的记录
     */
    public final void deleteOldRecords() {
        Context context = VassistantConfig.getAppContext();
        try {
            String[] projection = new String[] {
                COLUMN_ID, COLUMN_EXIT_TIME, COLUMN_REASON
            };
            String sorderThree = COLUMN_EXIT_TIME + " " + "ASC";
            List<Integer> needDeleteId = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver()
                    .query(POWER_EXIT_REASON_URI, projection, null, null, sorderThree)) {
                if (cursor != null) {
                    if (cursor.getCount() >= MAX_RECORD_COUNT) {
                        int deleteCount = 0;
                        // Rows are sorted oldest first and the first count - 999 ids are
                        // collected. For example, 1003 rows gives 4 deletions and leaves 999;
                        // below 1000 rows nothing is removed.
                        int delete = cursor.getCount() - CURSOR_COUNT;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            needDeleteId.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                            deleteCount++;
                            if (deleteCount == delete) {
                                break;
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }
            if (needDeleteId.size() == 0) {
                return;
            } else {
                VaLog.info(TAG, "delete size is {}", needDeleteId.size());
                for (int i : needDeleteId) {
                    // Each row is deleted by its own _id.
                    context.getContentResolver()
                            .delete(POWER_EXIT_REASON_URI,
                                    COLUMN_ID + "=?",
                                    new String[] {String.valueOf(i)});
                }
            }
        } catch (SQLiteException e) {
            VaLog.error(TAG, "sql error");
        }
    }

    public final List<Record> queryRecentRecords(Context context) {
        List<Record> recentRecords = new ArrayList<>();
        String[] projection = new String[] {
            COLUMN_ID, COLUMN_EXIT_TIME, COLUMN_REASON
        };
        // LIMIT is appended to the sort string, so the provider returns only the 10 newest rows,
        // newest first.
        String sortOrder = COLUMN_EXIT_TIME + " " + "DESC" + " "
            + "LIMIT" + " " + QUERY_COUNT;
        try (Cursor cursor = context.getContentResolver().query(POWER_EXIT_REASON_URI, projection,
            null, null, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Headers aren't stored, so records read back carry a null header.
                    Record record = new Record();
                    record.setExitTime(
                        cursor.getLong(cursor.getColumnIndex(COLUMN_EXIT_TIME)));
                    record.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_REASON)));
                    recentRecords.add(record);
                    cursor.moveToNext();
                }
                VaLog.debug(TAG, "powExitRecords size: {}", recentRecords.size());
            }
        } catch (SQLiteException e) {
            VaLog.error(TAG, "sql error");
        }
        return recentRecords;
    }

    /**
     * Persists a single record per flush, the one chosen by findLastValidRecord. An empty list or
     * a failed insert stores nothing, and the drained records are not retried.
     */
    public final void saveLastRecord(List<Record> records) {
        // 如果相邻两条同个sessionid 保留第一条正常退出 第二条忽略退出
        Record lastRecord = findLastValidRecord(records);
        if (lastRecord == null) {
            return;
        }
        Context context = VassistantConfig.getAppContext();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EXIT_TIME, lastRecord.getExitTime());
            values.put(COLUMN_REASON, lastRecord.getReason());
            context.getContentResolver().insert(POWER_EXIT_REASON_URI, values);
        } catch (IllegalArgumentException | SQLiteException e) {
            VaLog.error(TAG, "insertRecord error");
        }
    }

    /**
     * Walks the list in order and replaces the kept record unless the new one is a normal exit in
     * the same session as the kept one. For example, noInput then normal in session s1 keeps
     * noInput; normal then cancel in s1 keeps cancel; with different or missing sessions the last
     * record wins. Returns null only for an empty list.
     */
    public final Record findLastValidRecord(List<Record> records) {
        Record lastRecord = null;
        for (Record record : records) {
            if ((lastRecord == null) || !isSameSession(record, lastRecord)
                    || (!Reason.NORML.getName().equals(record.getReason()))) {
                lastRecord = record;
            }
        }
        return lastRecord;
    }

    /**
     * Records without a header, or with an empty session id, never match; the dialog types must
     * also be equal.
     */
    private boolean isSameSession(Record record, Record lastRecord) {
        VaMessage.Header header = record.getHeader();
        VaMessage.Header lastHeader = lastRecord.getHeader();
        return (header != null) && (lastHeader != null)
                && !TextUtils.isEmpty(header.getSessionId())
                && TextUtils.equals(header.getSessionId(), lastHeader.getSessionId())
                && (header.getDialogType() == lastHeader.getDialogType());
    }

    /**
     * Returns the second list's size over the combined size, rounded to two places through
     * DecimalFormat, or 0 when both lists are empty. For example, 3 and 7 records give 7 / 10 =
     * 0.70. If parseFloat can't read the formatted text, the result stays 0.
     */
    public final float calculateNormalRatio(List<Record> normatRecords, List<Record> abnormalRecords) {
        float percent = 0;
        try {
            int undefaultNum = normatRecords.size();
            int normatNum = abnormalRecords.size();
            if (undefaultNum + normatNum == 0) {
                return percent;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            percent = Float.parseFloat(decimalFormat.format((float) normatNum / (normatNum + undefaultNum)));
        } catch (NumberFormatException e) {
            VaLog.warn(TAG, "number format error");
        }
        return percent;
    }

    public final void calculatePowerTime() {
        VaLog.info(TAG, "calculatePowerTime");
        Context context = AppConfig.getAppContext();
        List<Record> recentRecords = queryRecentRecords(context);
        if (recentRecords.isEmpty()) {
            VaLog.info(TAG, "record is empty");
            return;
        }
        if (recentRecords.size() < RECORD_COUNT) {
            VaLog.info(TAG, "record is smaller");
            return;
        }
        int time = 0;
        List<Record> normatRecords = new ArrayList<>();
        List<Record> abnormalRecords = new ArrayList<>();
        // Rows with an unknown reason are logged and left out of both lists, but they still count
        // toward the five-row minimum.
        for (Record record : recentRecords) {
            if (Reason.NORML.getName().equals(record.getReason())) {
                normatRecords.add(record);
            } else if (Reason.CANCEL.getName().equals(record.getReason())) {
                abnormalRecords.add(record);
            } else if (Reason.NOINPUT.getName().equals(record.getReason())) {
                abnormalRecords.add(record);
            } else {
                VaLog.warn(TAG, "unknow type");
            }
        }
        float normalRatio = calculateNormalRatio(normatRecords, abnormalRecords);
        // Above 0.67 the timeout goes up one step, below 0.33 it goes down one step, and in
        // between it is unchanged. For example, 7 of 10 rows in abnormalRecords gives 0.70 and a
        // raise.
        if (normalRatio > RATIO_THRESHOLD_HIGH) {
            time = adjustPowerTime(true);
        } else if (normalRatio < RATIO_THRESHOLD_LOW) {
            time = adjustPowerTime(false);
        } else {
            VaLog.info(TAG, "no need just time");
        }
        VaLog.info(TAG, "ratio is {} time is {}", normalRatio, time);
        // The state is saved even when nothing was adjusted, which restarts the seven-day wait
        // checked by isAdjustDue.
        saveAdjustState(context, normalRatio);
    }

    public final synchronized int adjustPowerTime(boolean isAdjustUp) {
        VaLog.info(TAG, "adjustPowerTime isAdjustUp is {}", isAdjustUp);
        int setPowerTime = 0;
        Context context = AppConfig.getAppContext();
        try {
            int powerTime = Settings.Secure.getInt(context.getContentResolver(),
                    POWER_LONG_PRESS_TIMEOUT,
                    POWER_START_DEFALUT);
            // With maxPowerTime 400: 700 can't rise but falls to 650; 400 falls to 350; 350 rises
            // to 400 but can't fall. Returns 0 when nothing changes or a SecurityException is
            // thrown; otherwise it returns the new value, whatever putInt reported.
            if (isAdjustUp && (powerTime < maxPowerTime)) {
                powerTime += STEP;
            } else if (!isAdjustUp && (powerTime > MAX_POWER_TIME - STEP)) {
                powerTime -= STEP;
            } else {
                VaLog.info(TAG, "no need just");
                VaLog.info(TAG, "no need to setpower time");
                return setPowerTime;
            }
            boolean isSuccess = Settings.Secure.putInt(context.getContentResolver(),
                POWER_LONG_PRESS_TIMEOUT, powerTime);
            VaLog.info(TAG, "power time set {}", isSuccess);
            setPowerTime = powerTime;
        } catch (SecurityException e) {
            VaLog.error(TAG, "power time set error");
        }
        return setPowerTime;
    }

    public final void saveAdjustState(Context context, float percent) {
        int powerTime = Settings.Secure.getInt(context.getContentResolver(),
            POWER_LONG_PRESS_TIMEOUT, POWER_START_DEFALUT);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(KEY_TIME_PERCENT, percent);
        String history = preferences.getString(KEY_TIME_HISTORY, DEFAULT_PERCENT);
        // The history shift is skipped when the stored history is empty or the timeout reads 0;
        // the ratio and timestamp are still written.
        if (!TextUtils.isEmpty(history) && (powerTime != 0)) {
            String[] temp = history.split(",");
            // Returning here skips apply, so neither the ratio nor ADJUST_TIME is saved in this
            // case.
            if (temp.length != NOT_SHOW_HISTORY_DATA_COUNT) {
                return;
            }
            StringBuilder result = new StringBuilder();
            try {
                // Shifts the entries right and puts the current timeout first. For example,
                // "0,0,0" with 650 becomes "650,0,0", and a later 600 makes "600,650,0"; the
                // oldest entry drops off.
                for (int i = temp.length - 1; i >= 1; i--) {
                    temp[i] = temp[i - 1];
                }
                temp[0] = String.valueOf(powerTime);
                for (int i = 0; i < temp.length; i++) {
                    result.append(temp[i]);
                    if (i < temp.length - 1) {
                        result.append(",");
                    }
                }
                editor.putString(KEY_TIME_HISTORY, result.toString());
            } catch (ArrayIndexOutOfBoundsException e) {
                VaLog.warn(TAG, "array handle eror");
            }
        }
        editor.putLong(ADJUST_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public final boolean isAdjustDue() {
        // With no stored time, the default 0 makes the first check due.
        long lastTime = getPreferences().getLong(ADJUST_TIME, 0);
        return System.currentTimeMillis() - lastTime > ADJUST_TIME_PERIOD;
    }

    /**
     * 获取最近一次计算得到的比例
     *
     */
    public String getKeyTimePercent() {
        // -1 means no ratio has been saved yet.
        float defaultPercent = -1f;
        return String.valueOf(getPreferences().getFloat(KEY_TIME_PERCENT, defaultPercent));
    }

    /**
     * 获取长按唤醒的时间
     *
     */
    public String getPowerLongPressTime() {
        // Stays an empty string when reading the setting throws SecurityException.
        String result = "";
        try {
            result = String.valueOf(
                Settings.Secure.getInt(VassistantConfig.getAppContext().getContentResolver(),
                POWER_LONG_PRESS_TIMEOUT, POWER_START_DEFALUT));
        } catch (SecurityException e) {
            VaLog.error(TAG, "power time get error");
        }
        return result;
    }

    /**
     * 获取最近三次调整时间的历史数据
     *
     */
    public String getKeyTimeHistory() {
        // Newest timeout first; it reads "0,0,0" until saveAdjustState first shifts a value in.
        return getPreferences().getString(KEY_TIME_HISTORY, DEFAULT_PERCENT);
    }

    /**
     * Created on first use and cached in the field.
     */
    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = AppConfig.getAppContext()
                    .getSharedPreferences(POWER_EXIT_REASON_PREF, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
