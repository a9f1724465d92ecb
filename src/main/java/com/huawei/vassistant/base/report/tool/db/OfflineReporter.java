/*
 * Keeps report events in the offline database while offline reporting is on, and later sends them
 * through Reporter. saveToDb merges whatever Reporter still holds for the event with the given
 * record, the shared data, a point status and a time, then queues the row insert on
 * AppExecutors.singlePool under the task name offline_report. reportOfflineReport queues on that
 * same pool a read of all rows, a clear of the table and a send of each row. The offline switch is
 * a Boolean kept in MemoryCache under isOfflineReport.
 */
package com.huawei.vassistant.base.report.tool.db;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.report.OperationReportAbility;
import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineReporter {
    private static final String TAG = "OfflineReporter";

    public static void reportBean(OfflineBean bean) {
        // A row with event id 0 or an empty payload is logged and dropped rather than sent.
        if (bean.getEventId() == 0) {
            VaLog.i(TAG, "invalid id");
            return;
        }
        if (null == bean.getDataMap() || bean.getDataMap().isEmpty()) {
            VaLog.i(TAG, "empty content");
            return;
        }

        Reporter.reportWithMap(bean.getType(),bean.isRealTime(),bean.getEventId(),bean.getDataMap());
    }

    public static void insertBean(OfflineBean bean) {
        OfflineDatabase.getInstance().getOfflineDao().insert(bean);
    }

    public static void reportStoredRecords(){
        List<OfflineBean> records = OfflineDatabase.getInstance().getOfflineDao().getAllRecords();
        if (null == records || records.isEmpty()) {
            VaLog.i(TAG, "empty offlineBeans");
            return;
        }
        // The table is emptied once the rows are in memory and before any row is sent, so each
        // stored row is handed to Reporter at most once.
        OfflineDatabase.getInstance().getOfflineDao().clear();
        VaLog.debug(TAG, "report offline, size={}", records.size());
        records.forEach(bean -> reportBean(bean));
    }

    /**
     * 是否离线上报模式
     * @return true离线
     */
    public static boolean isOfflineReport(){
        // Defaults to false when the flag was never set.
        return MemoryCache.get("isOfflineReport", Boolean.FALSE);
    }

    /**
     * 离线数据上报
     */
    public static void reportOfflineReport(){
        AppExecutors.singlePool.execute(OfflineReporter::reportStoredRecords, "offline_report");
    }

    /**
     * 取出该事件id已缓存的数据并入库
     */
    public static void saveToDb(int type, boolean isRealTime, int eventId) {
        // Removing the cached data means Reporter no longer holds it. Nothing is stored when the
        // cache was empty.
        Map<String, Object> dataMap = Reporter.removeReportData(eventId);
        if (dataMap == null || dataMap.isEmpty()){
            return;
        }
        saveToDb(type,isRealTime,eventId,dataMap);
    }

    /**
     * 设置离线开关
     */
    public static void updateOfflineReport(boolean flag) {
        MemoryCache.put("isOfflineReport", flag);
    }

    public static void saveToDb(int type, boolean isRealTime, int eventId, String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        // A string that fails to parse is logged and adds no keys, but the event's cached data is
        // still saved.
        Map<String, Object> values = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                values.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException when report: {}", eventId);
        }
        // Parsed keys overwrite cached keys of the same name.
        Map<String, Object> saveMap = Reporter.removeReportData(eventId);
        if (saveMap == null){
            saveMap = new ConcurrentHashMap<>();
        }
        saveMap.putAll(values);
        saveToDb(type, isRealTime, eventId, saveMap);
    }

    public static void saveToDb(int type, boolean isRealTime, int eventId, @NonNull final Map<String, ?> record) {
        // The merge order decides which value wins: cached data first, then the record's non-null
        // entries, then the shared data, then pointStatus and pointTime. Each later put overwrites
        // an equal key, so a record with pointStatus "0" is still stored as "1".
        Map<String, Object> saveMap = Reporter.removeReportData(eventId);
        if (saveMap == null) {
            saveMap = new ConcurrentHashMap<>();
        }
        // One timestamp serves as both pointTime in the payload and the row's operTime.
        long time = System.currentTimeMillis();
        saveMap.putAll(OperationReportAbility.copyNonNullEntries(record));
        saveMap.putAll(OperationReportAbility.getInstance().getSharedData());
        saveMap.put("pointStatus", "1");
        saveMap.put("pointTime", time);
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "saveToDb id={}, content={}", (eventId - 65536), GsonUtils.toJson(saveMap));
        }
        final Map<String, Object> content = saveMap;
        OfflineBean offlineBean = new OfflineBean(eventId, content, type, time, isRealTime);
        // The bean is built on the calling thread, and only the database insert is deferred to the
        // pool.
        AppExecutors.singlePool.execute(() -> insertBean(offlineBean), "offline_report");
    }


}
