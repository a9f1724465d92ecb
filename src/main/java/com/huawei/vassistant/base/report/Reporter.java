package com.huawei.vassistant.base.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.report.tool.db.OfflineReporter;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;

import java.util.Map;

/**
 * Reports an event.
 *
 */
public class Reporter {
    /**
     * Offset used by HiViewReport.getMapperId: mapped ID = mapperBase + (eventId - 65536).
     */
    public static int mapperBase = 991640000;

    /**
     * Put data to the report data of an event.
     *
     * @param eventId data
     * @param key data
     * @param data data
     * @param <T> data
     */
    public static <T> void putReportData(int eventId, @Nullable String key, T data) {
        OperationReportAbility.getInstance().putReportData(eventId, key, data);
    }

    /**
     * Put shared data.
     *
     * @param key key
     * @param value value
     */
    public static void putSharedData(@Nullable String key, @Nullable String value) {
        OperationReportAbility.getInstance().putSharedData(key, value);
    }

    /**
     * Remove the report data of an event.
     *
     * @param key data
     * @return report data
     */
    public static Map<String, Object> removeReportData(int key) {
        return OperationReportAbility.getInstance().removeReportData(key);
    }

    /**
     * Remove shared data.
     *
     * @param key data
     */
    public static void removeSharedData(@Nullable String key) {
        OperationReportAbility.getInstance().removeSharedData(key);
    }

    /**
     * Clears all reported data.
     *
     */
    public static void clearAllData() {
        OperationReportAbility.getInstance().clearAllData();
    }

    /**
     * Obtain report event ID mapper base.
     *
     * @return event ID mapper base.
     */
    public static int getMapperBase() {
        return mapperBase;
    }

    /**
     * Check if report events are offline.
     *
     * @return Offline flag.
     */
    public static boolean isOfflineReport() {
        return OfflineReporter.isOfflineReport();
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     */
    public static void report(int reporterType, boolean isStream, int eventId) {
        // In offline mode the request is stored through OfflineReporter instead of reported.
        // Otherwise reporting is queued, and this returns before any reporter runs.
        if (isOfflineReport()) {
            OfflineReporter.saveToDb(reporterType, isStream, eventId);
        } else {
            OperationReportAbility.getInstance().asyncReport(reporterType, isStream, eventId);
        }
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     * @param parameterString The data parameters.
     */
    public static void reportWithJson(int reporterType, boolean isStream,
            int eventId, @Nullable String parameterString) {
        // parameterString may be null. It is passed unchanged to either path.
        if (isOfflineReport()) {
            OfflineReporter.saveToDb(reporterType, isStream, eventId, parameterString);
        } else {
            OperationReportAbility.getInstance().asyncReportJson(reporterType, isStream,
                    eventId, parameterString);
        }
    }

    /**
     * Report event.
     *
     * @param reporterType The report type.
     * @param isStream The report mode.
     * @param eventId The ID of the event to be reported.
     * @param keyValues The data parameters.
     */
    public static void reportWithMap(int reporterType, boolean isStream, int eventId,
            @NonNull Map<String, ?> keyValues) {
        // The map is handed over as is, and reporting reads it later on a pool thread.
        if (isOfflineReport()) {
            OfflineReporter.saveToDb(reporterType, isStream, eventId, keyValues);
        } else {
            OperationReportAbility.getInstance().asyncReportMap(reporterType, isStream,
                    eventId, keyValues);
        }
    }

    /**
     * Flush offline report.
     */
    public static void flushOfflineReport() {
        OfflineReporter.reportOfflineReport();
    }

    /**
     * Update offline report switch
     *
     * @param offlineReport Offline flag.
     */
    public static void updateOfflineReport(boolean offlineReport) {
        OfflineReporter.updateOfflineReport(offlineReport);
    }

    /**
     * set report limit parameters
     *
     * @param configLimit whether reporting is limited
     * @param offlineReport the limit flag
     */
    public static void configureLimits(boolean configLimit, boolean offlineReport) {
        // configLimit goes to setLimited, and offlineReport goes to setLimitFlag. The latter is
        // the flag HiAnalyticsReport.isSwitchEnabled reads.
        ReportLimit.setLimited(configLimit);
        ReportLimit.setLimitFlag(offlineReport);
    }
}
