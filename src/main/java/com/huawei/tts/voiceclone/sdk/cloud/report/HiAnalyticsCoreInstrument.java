/*
 * Queues maintenance events for the analytics SDK on a shared handler thread and decides when to
 * upload them. onMaintenanceReport posts a task that turns an OriginInfo into a key-value map and
 * records it as a type-1 event through the HiAnalyticsCoreManager singleton. The task then calls
 * onReport, which uploads only on Wi-Fi, and only once per REPORT_TIME unless forced.
 * mLastReportTime is the only per-instance state, and these tasks read and write it.
 */
package com.huawei.tts.voiceclone.sdk.cloud.report;

import android.content.Context;

import com.huawei.tts.voiceclone.bean.OriginInfo;
import com.huawei.tts.voiceclone.utils.HandlerThreadUtil;
import com.huawei.tts.voiceclone.utils.NetworkUtils;
import com.huawei.tts.voiceclone.utils.TLog;

import java.util.LinkedHashMap;

/**
 * Core report
 */
public class HiAnalyticsCoreInstrument {
    public static final String TAG = "HiAnalyticsCoreInstrument";

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static final long REPORT_TIME = 24 * 60 * 60 * 1000;

    /**
     * Starts at 0, so the first unforced check on Wi-Fi reports at once, because current epoch
     * time is far more than one day.
     */
    public long mLastReportTime = 0;

    private void onReport(Context context, boolean forceReport) {
        if (!NetworkUtils.isWifiConnected(context)) {
            TLog.d(TAG, "onReport wifi is not connected");
            return;
        }

        if (forceReport) {
            HiAnalyticsCoreManager.getInstance(context).onReport();
            mLastReportTime = System.currentTimeMillis();
        } else {
            long curTime = System.currentTimeMillis();
            // The comparison is strict. Example: with the last upload at T, a call at T+86,400,001
            // ms uploads and moves the mark, while a call at exactly T+86,400,000 does not.
            if (curTime - mLastReportTime > REPORT_TIME) {
                HiAnalyticsCoreManager.getInstance(context).onReport();
                mLastReportTime = curTime;
            }
        }
    }

    /**
     * maintenance report
     *
     * @param context    context
     * @param eventName  eventName
     * @param originInfo originInfo
     */
    public void onMaintenanceReport(Context context, String eventName, OriginInfo originInfo) {
        Runnable task = () -> {
            if (originInfo == null) {
                TLog.e(TAG, "onMaintenanceReport originInfo is null");
                return;
            }
            LinkedHashMap<String, String> map = originInfo.getOriginInfo();

            HiAnalyticsCoreManager.getInstance(context).onEvent(1, eventName, map);

            onReport(context, false);
        };
        HandlerThreadUtil.getInstance().sendMsg(task);
    }
}
