/*
 * Keeps report session and click ids as random UUID strings in MemoryCache so that separate report
 * calls can share them. The Fusion session is also published to Reporter shared data until it is
 * cleared. Fragment sessions are stored per app name, plus a default copy of the latest one, which
 * lookups use as a fallback.
 */
package com.huawei.vassistant.phonebase.report.common;

import android.text.TextUtils;

import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.storage.MemoryCache;

import java.util.UUID;

/**
 * Fusion 操作指标 session 的管理类
 *
 */
public class FusionReportUtils {
    /**
     * 开启Fusion接话一次会话的session
     */
    public static void startFusionSession() {
        String sessionId = UUID.randomUUID().toString();
        MemoryCache.put("FusionSession", sessionId);
        Reporter.putSharedData("sessionId", sessionId);
    }

    /**
     * 获取Fusion接话一次会话的session
     *
     * @return 当前Fusion一次接话的session
     */
    public static String getFusionSession() {
        return MemoryCache.get("FusionSession", "");
    }

    /**
     * 创建点击号clickId
     *
     * @return clickId值
     */
    public static String createClickId() {
        // Overwrites the stored id, so getClickId returns only the most recent one.
        String clickIdString = UUID.randomUUID().toString();
        MemoryCache.put("clickId", clickIdString);
        return clickIdString;
    }

    /**
     * 获取点击号clickId
     *
     * @return clickId值
     */
    public static String getClickId() {
        return MemoryCache.get("clickId", "");
    }

    public static void clearFusionSession() {
        MemoryCache.remove("FusionSession");
        Reporter.removeSharedData("sessionId");
    }

    /**
     * 进入具体应用动作需要传入相应应用，eg.clock
     *
     * @param reportSession 应用名
     */
    public static void startFragmentSession(String reportSession) {
        String sessionId = UUID.randomUUID().toString();
        MemoryCache.put("fusionFragmentSession_" + reportSession, sessionId);
        // The bare-prefix copy makes this the default session for lookups with an empty or unknown
        // name.
        MemoryCache.put("fusionFragmentSession_", sessionId);
    }

    /**
     * 不传入相应应用唤起默认应用的session
     *
     * @return 默认应用的session
     */
    public static String getCurrentFragmentSession() {
        return getFragmentSession("");
    }

    /**
     * 获取接话界面对应的session
     *
     * @param reportSession 应用名
     * @return 接话界面对应的session
     */
    public static String getFragmentSession(String reportSession) {
        if (TextUtils.isEmpty(reportSession)) {
            return MemoryCache.get("fusionFragmentSession_", "");
        }
        return MemoryCache.get("fusionFragmentSession_" + reportSession,
            MemoryCache.get("fusionFragmentSession_", ""));
    }

    public static void clearFragmentSession(String reportSession) {
        // Only the named entry is removed. The default copy stays, so later lookups for this name
        // fall back to it.
        MemoryCache.remove("fusionFragmentSession_" + reportSession);
    }
}
