/*
 * Collects report fields and hands events to a fixed set of reporters created once in the
 * singleton's constructor. Fields live in two static maps: sharedData, attached to every event,
 * and eventSharedData, keyed by event id and consumed by the first report of that id. Each report
 * first refreshes common identity fields, then merges per-event, caller and shared fields, with
 * later sources overriding earlier ones on equal keys.
 */
package com.huawei.vassistant.phonebase.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.phonebase.report.tool.OperationReportFactory;
import com.huawei.vassistant.phonebase.report.tool.OperationReportInterface;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OperationReportAbility {
    public static final String TAG = "OperationReportAbility";

    public static Map<String, String> sharedData = new ConcurrentHashMap<>(10);

    public static Map<Integer, Map<String, String>> eventSharedData = new ConcurrentHashMap<>(10);

    public List<OperationReportInterface> reporters = new ArrayList<>(2);

    public static OperationReportAbility getInstance() {
        return SingletonHolder.getInstance();
    }

    public void putSharedData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            VaLog.e(TAG, "empty shared data");
            return;
        }
        // ConcurrentHashMap rejects null values, so null is stored as an empty string.
        sharedData.put(key, value == null ? "" : value);
    }

    public void putEventSharedData(int event, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            VaLog.e(TAG, "empty shared data: " + event);
            return;
        }
        // Creates the event's map on first use; repeated keys overwrite earlier values.
        Map<String, String> data = eventSharedData.computeIfAbsent(event, k -> new ConcurrentHashMap<>());
        data.put(key, value == null ? "" : value);
    }

    public void clearAllSharedData() {
        sharedData.clear();
        eventSharedData.clear();
    }

    public void clearSharedData(String key) {
        if (key == null) {
            VaLog.e(TAG, "empty shared data");
            return;
        }
        VaLog.d(TAG, "clear shared data: {}", key);
        sharedData.remove(key);
    }

    public Map<String, String> removeEventSharedData(int event) {
        VaLog.d(TAG, "clear shared data: {}", Integer.valueOf(event));
        return eventSharedData.remove(Integer.valueOf(event));
    }

    public void reportEvent(int event) {
        VaLog.d(TAG, "report eventId: {}", Integer.valueOf(event));
        fillCommonFields();
        // Removing the entry means per-event fields are sent once; a second reportEvent for the
        // same id sends only shared fields.
        Map<String, String> data = removeEventSharedData(event);
        if (data != null) {
            // Shared fields overwrite per-event fields with the same key.
            data.putAll(sharedData);
            this.reporters.forEach(reporter -> reporter.reportEvent(event, data));
            return;
        }
        // With no per-event data, the live sharedData map itself is passed to the reporters.
        this.reporters.forEach(reporter -> reporter.reportEvent(event, sharedData));
    }

    public void reportEventWithData(int event, @NonNull Map<String, String> data) {
        VaLog.d(TAG, "report event: {}", Integer.valueOf(event));
        fillCommonFields();
        Map<String, String> reportData = new ConcurrentHashMap<>();
        // Merge order decides precedence: if per-event, caller and shared data set "a" to 1, 2 and
        // 3, the report carries 3.
        reportData.putAll(copyNonNull(removeEventSharedData(event)));
        reportData.putAll(copyNonNull(data));
        reportData.putAll(sharedData);
        this.reporters.forEach(reporter -> reporter.reportEvent(event, reportData));
    }

    public void reportEventWithText(int event, String data) {
        VaLog.d(TAG, "report event: {}", Integer.valueOf(event));
        if (TextUtils.isEmpty(data)) {
            VaLog.w(TAG, "empty for event: " + event);
            return;
        }
        // Text reports skip fillCommonFields and both shared maps entirely.
        this.reporters.forEach(reporter -> reporter.reportEvent(event, data));
    }

    // Copies entries with non-null keys, replacing null values with empty strings.
    public final Map<String, String> copyNonNull(Map<String, String> data) {
        Map<String, String> preData = new HashMap<>(10);
        if (data == null || data.isEmpty()) {
            return preData;
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Null keys are dropped because the ConcurrentHashMap built in reportEventWithData
            // rejects them.
            if (entry != null && entry.getKey() != null)
                preData.put(entry.getKey(), (entry.getValue() != null) ? entry.getValue() : "");
        }
        return preData;
    }

    public final void initReporters() {
        // Exactly two reporters are made: type 2 on privileged builds or type 1 otherwise, plus
        // type 3 in every case.
        if (IaUtils.isPrivilegedBuild()) {
            this.reporters.add(OperationReportFactory.createReport(2));
        } else {
            this.reporters.add(OperationReportFactory.createReport(1));
        }
        this.reporters.add(OperationReportFactory.createReport(3));
    }

    public final void fillCommonFields() {
        // "app" is overwritten on every report, while the session, dialog and interaction ids are
        // set only when absent, so they persist until clearSharedData or clearAllSharedData
        // removes them.
        sharedData.put("app", IaUtils.getUserUuid());
        if (!sharedData.containsKey("session")) {
            putSharedData("session", BusinessFlowId.getInstance().getSessionId());
        }
        if (!sharedData.containsKey("dialog")) {
            putSharedData("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        }
        if (!sharedData.containsKey("interaction")) {
            putSharedData("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        }
    }

    private OperationReportAbility() {
        initReporters();
    }

    private static class SingletonHolder {
        public static final OperationReportAbility instance = new OperationReportAbility();

        public static OperationReportAbility getInstance() {
            return instance;
        }
    }

}
