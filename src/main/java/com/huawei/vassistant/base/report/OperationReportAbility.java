package com.huawei.vassistant.base.report;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.android.os.BuildEx;
import com.huawei.vassistant.base.report.tool.ReportFactory;
import com.huawei.vassistant.base.report.tool.ReportInterface;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report Ability Class
 *
 */
public class OperationReportAbility {
    /**
     * Tag used for every log line written by this class.
     */
    public static final String logTag = OperationReportAbility.class.getSimpleName();

    /**
     * Shared pairs merged into every flushed or dispatched event. ConcurrentHashMap rejects null
     * values, so putSharedData stores an empty string for a null value.
     */
    public static Map<String, Object> sharedData = new ConcurrentHashMap<>(10); // shared key-value data

    /**
     * Pending data per event ID. An entry stays until removeReportData takes it out, which
     * flushReport and reportToReporters both do, so each batch is sent with one report.
     */
    public static Map<Integer, Map<String, Object>> reportDataByEvent = new ConcurrentHashMap<>(10);

    /**
     * Filled by initReporters with keys 0 and 1 only. A reporterType outside these has no list.
     */
    public Map<Integer, List<ReportInterface>> reportersByType = new ArrayMap<>(2);

    public OperationReportAbility() {
        initReporters();
    }

    /**
     * Obtain the OperationReportAbility instance.
     *
     * @return The OperationReportAbility instance.
     */
    public static OperationReportAbility getInstance() {
        return SingletonHolder.getInstance();
    }

    public static void reportWithData(int eventId, boolean isStream,
            Map data, ReportInterface reporter) {
        reporter.reportEvent(eventId, isStream, data);
    }

    /**
     * Passes the shared map itself rather than a snapshot.
     */
    public static void reportWithSharedData(int eventId, boolean isStream,
            ReportInterface reporter) {
        reporter.reportEvent(eventId, isStream, sharedData);
    }

    public static void reportWithMergedData(int eventId, boolean isStream,
            Map data, ReportInterface reporter) {
        reporter.reportEvent(eventId, isStream, data);
    }

    /**
     * Returns a new map that never holds null. Entries with a null key are dropped and null values
     * become an empty string, so the result can go into a ConcurrentHashMap. A null or empty
     * source gives an empty map, never null.
     */
    public static Map<String, Object> copyNonNullEntries(Map<String, ?> src) {
        Map<String, Object> hashMap = new ArrayMap<>(10);
        if (src == null || src.isEmpty()) {
            return hashMap;
        }

        for (Map.Entry<String, ?> entry : src.entrySet()) {
            if (null != entry) {
                if (null != entry.getKey()) {
                    hashMap.put(entry.getKey(), null == entry.getValue() ? "" : entry.getValue());
                }
            }
        }
        return hashMap;
    }

    /**
     * Put report event to shared data
     *
     * @param key The report event key.
     * @param value The report event value.
     */
    public void putSharedData(String key, String value) {
        // Rejects both a null key and an empty key.
        if (TextUtils.isEmpty(key)) {
            VaLog.i(logTag, "empty shared data");
            return;
        }
        sharedData.put(key, value == null ? "" : value);
    }

    /**
     * Put report event to report data
     *
     * @param eventId The report event ID.
     * @param key The report event key.
     * @param value The report event value
     * @param <T> T
     */
    public <T> void putReportData(int eventId, String key, T value) {
        // Null values are dropped rather than stored, since the per-event map is a
        // ConcurrentHashMap.
        if (TextUtils.isEmpty(key) || value == null) {
            VaLog.verbose(logTag, "empty data, eventId: {}", eventId);
            return;
        }

        // The per-event map is created on the first key put for that event.
        Map<String, Object> eventData = reportDataByEvent.computeIfAbsent(eventId,
                k -> new ConcurrentHashMap<>(10));
        eventData.put(key, value);
    }

    /**
     * Remove report event from shared data
     *
     * @param key The report event key.
     */
    public void removeSharedData(String key) {
        // Only a null key is rejected here. Unlike putSharedData, an empty key is still passed to
        // remove.
        if (key == null) {
            VaLog.i(logTag, "empty shared data");
            return;
        }

        VaLog.verbose(logTag, "clear shared data: {}", key);
        sharedData.remove(key);
    }

    /**
     * Remove report event from report data
     *
     * @param eventId The report event ID.
     * @return The report event data.
     */
    public Map<String, Object> removeReportData(int eventId) {
        VaLog.verbose(logTag, "clear report data: {}", eventId);
        // Returns null when the event has no pending data. Callers use that to pick between merged
        // and shared-only reporting.
        return reportDataByEvent.remove(eventId);
    }

    /**
     * Clear report event data
     */
    public void clearAllData() {
        // Drops pending data for every event as well as the shared pairs.
        sharedData.clear();
        reportDataByEvent.clear();
    }

    public Map<String, Object> getSharedData() {
        return sharedData;
    }

    /**
     * Called from the constructor. Type 0 gets createReport(3), plus createReport(2) only when
     * EMUI_SDK_INT is at least 25. Type 1 gets createReport(4).
     */
    public final void initReporters() {
        List<ReportInterface> operReporters = new ArrayList<>(2);
        List<ReportInterface> maintReporters = new ArrayList<>(1);
        reportersByType.put(0, operReporters);
        reportersByType.put(1, maintReporters);
        operReporters.add(ReportFactory.createReport(3));
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            operReporters.add(ReportFactory.createReport(2));
        }
        maintReporters.add(ReportFactory.createReport(4));
    }

    public final void flushReport(final int eventId, final int reporterType, final boolean isStream) {
        // The pending data is removed before sending, so it is consumed even if a reporter fails.
        // Event values win over shared ones: putIfAbsent adds a shared value only where the event
        // has no such key.
        Map<String, Object> data = removeReportData(eventId);
        List<ReportInterface> reporters = reportersByType.get(reporterType);
        if (data != null) {
            sharedData.forEach((key, value) -> data.putIfAbsent(key, value));
            reporters.forEach(reporter -> reportWithData(eventId, isStream, data, reporter));
            return;
        }
        reporters.forEach(reporter -> reportWithSharedData(eventId, isStream, reporter));
    }

    public final void dispatchEventWithData(int reporterType, boolean isStream,
            int eventId, Map keyValues) {
        reportToReporters(reporterType, isStream, eventId, keyValues);
    }

    public final void parseJsonAndReport(String parameterString, int eventId,
            int reporterType, boolean isStream) {
        Map<String, Object> ret = new ArrayMap<>(10);
        try {
            JSONObject jsonObject = new JSONObject(parameterString);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                ret.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            VaLog.error(logTag, "JSONException when report: {}", eventId);
        }
        reportToReporters(reporterType, isStream, eventId, ret);
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     */
    public void asyncReport(int reporterType, boolean isStream, final int eventId) {
        // Runs on the pool, so the caller returns before any reporter runs. The task name carries
        // the event ID.
        MultiThreadPool.getInstance().execute(()->flushReport(eventId, reporterType, isStream),
                "reportEventA-" + eventId);
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     * @param parameterString The data parameters.
     */
    public void asyncReportJson(int reporterType, boolean isStream, final int eventId,
            final String parameterString) {
        MultiThreadPool.getInstance().execute(()-> parseJsonAndReport(parameterString,
                eventId, reporterType, isStream), "reportEventC-" + eventId);
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     * @param keyValues The data parameters.
     */
    public void asyncReportMap(int reporterType, boolean isStream, final int eventId,
            @NonNull final Map<String, ?> keyValues) {
        MultiThreadPool.getInstance().execute(()-> dispatchEventWithData(reporterType,
                isStream, eventId, keyValues), "reportEventB-" + eventId);
    }

    public final void reportToReporters(int reporterType, boolean isStream,
            int eventId, @NonNull Map<String, ?> keyValues) {
        // Merge order sets precedence, because each later putAll overwrites earlier keys. Example:
        // shared a=1, pending a=2 and keyValues a=3 send a=3.
        Map<String, Object> reportEventData = new ConcurrentHashMap<>(10);

        reportEventData.putAll(sharedData);
        // Pending data is consumed here too. A null result becomes an empty map.
        Map<String, Object> reportData = copyNonNullEntries(removeReportData(eventId));
        reportEventData.putAll(reportData);
        Map<String, Object> customData = copyNonNullEntries(keyValues);
        reportEventData.putAll(customData);

        List<ReportInterface> reporters = reportersByType.get(reporterType);
        reporters.forEach(reporter -> reportWithMergedData(eventId, isStream,
                reportEventData, reporter));
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does once.
     */
    public static class SingletonHolder {
        public static final OperationReportAbility INSTANCE = new OperationReportAbility();

        public static OperationReportAbility getInstance() {
            return INSTANCE;
        }
    }
}
