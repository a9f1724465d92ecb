/*
 * Wraps the analytics SDK in a lazily created process-wide singleton. The first getInstance call
 * builds the instance, and its constructor resolves the collector URL through GrsManager,
 * configures the SDK with it and enables SDK logging. onEvent and onReport then forward straight
 * to the static HiAnalytics calls. Only the Context passed to that first call is used for
 * configuration; later calls ignore their context.
 */
package com.huawei.tts.voiceclone.sdk.cloud.report;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.tts.voiceclone.sdk.cloud.grs.GrsManager;
import com.huawei.tts.voiceclone.utils.AppUtil;
import com.huawei.tts.voiceclone.utils.TLog;

import java.util.LinkedHashMap;

/**
 * Core report
 */
public class HiAnalyticsCoreManager {
    public static final String TAG = "HiAnalyticsCoreManager";

    public static final String SERVICE_NAME = "com.huawei.cloud.hianalytics.geoip";

    public static final String SERVICE_KEY = "ROOT";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile HiAnalyticsCoreManager sInstance; // singleton pattern

    public static final int REPORT_CACHE_SIZE = 200;

    public HiAnalyticsCoreManager(Context context) {
        initHiAnalytics(context);
    }

    private void constructAnalyticsConf(Context context) {
        TLog.d(TAG, "constructAnalyticsConf");
        if (context == null) {
            TLog.e(TAG, "constructAnalyticsConf context is null");
            return;
        }

        // GrsManager must be initialised before the URL query. If the query gives null or empty,
        // the method returns before any HiAnalyticsConf is created.
        GrsManager.getInstance().init(context);
        String serverUrl = GrsManager.getInstance().grsSyncQueryUrl(SERVICE_NAME, SERVICE_KEY);
        if (TextUtils.isEmpty(serverUrl)) {
            TLog.e(TAG, "constructAnalyticsConf, report serverUrl is null");
            return;
        }

        HiAnalyticsManager.setCustomPkgName(AppUtil.getProcessName(context));
        // Collect types 0 and 1 both point at the same URL, so type-1 events sent by the
        // instrument have a destination. IMEI, Android ID and UUID collection are turned off, and
        // the SDK uploads by itself once 200 events are cached.
        new HiAnalyticsConf.Builder(context).setCollectURL(0, serverUrl)
            .setCollectURL(1, serverUrl)
            .setEnableImei(false)
            .setEnableAndroidID(false)
            .setEnableUUID(false)
            .setAutoReportThreshold(REPORT_CACHE_SIZE)
            .create();
        TLog.d(TAG, "constructAnalyticsConf, initialization completed");
    }

    /**
     * Gets the singleton instance object.
     *
     * @param context Indicates the application context.
     * @return Returns the singleton instance object.
     */
    public static HiAnalyticsCoreManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiAnalyticsCoreManager.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each building an instance and configuring the SDK twice.
                if (sInstance == null) {
                    sInstance = new HiAnalyticsCoreManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes the analytics configuration.
     */
    private void initHiAnalytics(Context context) {
        TLog.i(TAG, "initHiAnalytics is called");
        constructAnalyticsConf(context);
        // Runs even when constructAnalyticsConf returned early because the context was null or the
        // URL was empty.
        HiAnalyticTools.enableLog(context);
    }

    /**
     * Adds an event.
     *
     * @param ids         Indicates the event type.
     * @param eventName   Indicates the event ID.
     * @param linkedHashMap Indicates the event parameter map.
     */
    public void onEvent(int ids, String eventName, LinkedHashMap<String, String> linkedHashMap) {
        HiAnalytics.onEvent(ids, eventName, linkedHashMap);
    }

    /**
     * Reports data.
     */
    public void onReport() {
        HiAnalytics.onReport();
    }
}
