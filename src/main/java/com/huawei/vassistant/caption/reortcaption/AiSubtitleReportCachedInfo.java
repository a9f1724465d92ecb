/*
 * Holds reporting state that the static report methods share: a session id created lazily as a
 * random UUID, a running use-case count and a status-change value. All fields are static, so every
 * caller in the process sees the same values.
 */
package com.huawei.vassistant.caption.reortcaption;

import android.text.TextUtils;

import java.util.UUID;

/**
 * AI字幕埋点缓存
 *
 */
public class AiSubtitleReportCachedInfo {
    public static String reportSessionId;
    public static int useCaseCount;
    public static int statusChange;

    public static String getReportSession() {
        // A null or empty id, including one cleared through setReportSession, is replaced by a
        // fresh UUID on the next read.
        if (TextUtils.isEmpty(reportSessionId)) {
            reportSessionId = UUID.randomUUID().toString();
            setReportSession(reportSessionId);
        }
        return reportSessionId;
    }

    public static int getStatusChange() {
        return statusChange;
    }

    public static void setStatusChange(int statusChange) {
        AiSubtitleReportCachedInfo.statusChange = statusChange;
    }

    public static int getUseCaseCount() {
        return useCaseCount;
    }

    public static void setUseCaseCount(int useCaseCount) {
        AiSubtitleReportCachedInfo.useCaseCount = useCaseCount;
    }

    public static void setReportSession(String reportSessionId) {
        AiSubtitleReportCachedInfo.reportSessionId = reportSessionId;
    }
}
