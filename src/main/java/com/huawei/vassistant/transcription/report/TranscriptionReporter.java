/*
 * Builds analytics event maps for transcription pages and sends each one through
 * ReportUtils.reportWithMap, using one event id for page start, one for page end and one for
 * clicks. Every event carries the static sessionId. reportPageEnd replaces sessionId after
 * sending, so the start, click and end events between two page ends share one id. For this
 * grouping to work, callers report the start first, then clicks, then the end.
 */
package com.huawei.vassistant.transcription.report;

import android.util.ArrayMap;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.ui.guide.util.GuideUtils;

import java.util.Map;
import java.util.UUID;

/**
 * Transcription Reporter
 *
 */
public class TranscriptionReporter {
    /**
     * Public and mutable, shared by every report in the process; it is only replaced at the end of
     * reportPageEnd, never at page start.
     */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * Flags use "0" for true and "1" for false: logged in, guide to be shown, network available.
     * startType is stored as an int while the other values here are strings.
     */
    public static void reportPageStart(int pageName, int startType) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("uid",
            VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("session", sessionId);
        map.put("UIDLoginflag",
            VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        map.put("startType", startType);
        map.put("red_flag",
            GuideUtils.shouldShowGuide() ? "0" : "1");
        map.put("net",
            VaNetWorkUtil.queryNetworkAvailable() ? "0" : "1");
        ReportUtils.reportWithMap(73536, map);
        ReportUtils.reportPendingAndSession();
    }

    /**
     * Same fields and event id as reportPageStart, plus the summary value as a string.
     */
    public static void reportPageStartWithSummary(int pageName, int startType, int summary) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("summary", String.valueOf(summary));
        map.put("uid",
            VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        map.put("session", sessionId);
        map.put("UIDLoginflag",
            VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        map.put("startType", startType);
        map.put("red_flag",
            GuideUtils.shouldShowGuide() ? "0" : "1");
        map.put("net",
            VaNetWorkUtil.queryNetworkAvailable() ? "0" : "1");
        ReportUtils.reportWithMap(73536, map);
        ReportUtils.reportPendingAndSession();
    }

    public static void reportPageEnd(int pageName, int endType, long startTime,
        Map<String, String> extraReportMap) {
        // A non-positive startTime means no start was recorded, so nothing is sent and sessionId
        // is kept for the next page.
        if (startTime <= 0) {
            return;
        }
        Map<String, Object> reports = new ArrayMap<>();
        reports.put("pageName", pageName);
        reports.put("endType", endType);
        reports.put("endTime", System.currentTimeMillis());
        // The clock is read again here, so duration can differ slightly from endTime minus
        // startTime; e.g. startTime 1000 and a clock of 6000 give duration 5000.
        reports.put("duration", System.currentTimeMillis() - startTime);
        HmsAccountBean accountBean = VoiceRouter.createService(HmsService.class).getAccount();
        reports.put("uid", accountBean.getUidHash());
        reports.put("UIDLoginflag", accountBean.isLogin() ? "0" : "1");
        // Extra entries go in after uid and UIDLoginflag and may overwrite them, but session is
        // put afterwards and always keeps the current sessionId.
        if (extraReportMap != null) {
            reports.putAll(extraReportMap);
        }
        reports.put("session", sessionId);
        ReportUtils.reportWithMap(73537, reports);
        // Starts a new session so the next page's events are grouped separately.
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Click events carry no uid; pageName, clickType and the time are sent as strings.
     */
    public static void reportClick(int pageName, int clickType) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("clickType", String.valueOf(clickType));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("session", sessionId);
        map.put("UIDLoginflag",
            VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        ReportUtils.reportWithMap(73538, map);
    }

    /**
     * Same as reportClick, plus the remaining recorder time sent as a string.
     */
    public static void reportClickWithRemainTime(int pageName, int clickType, long recorderLimitLeftTime) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("pageName", String.valueOf(pageName));
        map.put("clickType", String.valueOf(clickType));
        map.put("startTime", String.valueOf(System.currentTimeMillis()));
        map.put("session", sessionId);
        map.put("UIDLoginflag",
            VoiceRouter.createService(HmsService.class).getAccount().isLogin() ? "0" : "1");
        map.put("recorder_time_remain", String.valueOf(recorderLimitLeftTime));
        ReportUtils.reportWithMap(73538, map);
    }
}
