/*
 * Builds analytics events for translation and sends them through ReportUtils, either as a full map
 * with reportWithMap or field by field with reportCustom followed by reportByType for the same
 * event id. Start and end events carry a session id. startSession stores one random UUID both
 * under a per-session key and under a shared key in MemoryCache, and lookups fall back to the
 * shared key. Language fields are turned from indices into tags through TranslationLanguage. Two
 * static fields keep state between calls: the result parameter map and the translation type.
 */
package com.huawei.vassistant.common.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 相关事件上报
 *
 */
public class TranslationReportUtils {
    /**
     * Shared between calls: resetReportParams clears it and sets "motion", then
     * reportResultWithPrefs adds the language and result fields and sends it, so the reset has to
     * come first.
     */
    public static Map<String, String> reportParams = new ArrayMap<>();

    // 上报的翻译类型
    public static int translationType = -1;

    /**
     * 当前session
     *
     * @param session session
     * @return session
     */
    public static String getSimultaneousSession(String session) {
        if (TextUtils.isEmpty(session)) {
            return (String) MemoryCache.get("simultaneousSession_", "");
        } else {
            return (String) MemoryCache.get("simultaneousSession_" + session,
                    MemoryCache.get("simultaneousSession_", ""));
        }
    }

    /**
     * 开始session
     *
     * @param session session
     */
    public static void startSession(String session) {
        String key = UUID.randomUUID().toString();
        // Both writes hold the same UUID, so the shared key always tracks the most recently
        // started session.
        MemoryCache.put("simultaneousSession_" + session, key);
        MemoryCache.put("simultaneousSession_", key);
    }

    /**
     * 销毁session
     *
     * @param session session
     */
    public static void clearSession(String session) {
        // Only the per-session key is removed; the shared key keeps the last UUID, so lookups
        // still return it after clearing.
        MemoryCache.remove("simultaneousSession_" + session);
    }

    /**
     * 上报开始事件
     *
     * @param value value
     * @param type type
     */
    public static void reportStart(String value, String type) {
        Map<String, String> reportDataParams = new HashMap<>();
        reportDataParams.put("name", value);
        reportDataParams.put("startType", type);
        // The lookup key becomes "simultaneousSession_simultaneousSession_", which exists only if
        // startSession was called with that name; otherwise the shared UUID of the latest session
        // is used.
        String reportSession = getSimultaneousSession("simultaneousSession_");
        reportDataParams.put("reportSession", reportSession);
        reportDataParams.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66240, reportDataParams);
    }

    /**
     * 上报界面跳转
     *
     * @param cardName cardName
     * @param activityName activityName
     */
    public static void reportActivity(String cardName, String activityName) {
        Map<String, String> reportDataParams = new HashMap<>();
        reportDataParams.put("name", cardName);
        reportDataParams.put("ActivityName", activityName);
        // The activity name doubles as the session value for this event.
        reportDataParams.put("reportSession", activityName);
        reportDataParams.put("type", "11");
        reportDataParams.put("componentType", "1");
        reportDataParams.put("operationResult", "0");
        ReportUtils.reportWithMap(66247, reportDataParams);
    }

    /**
     * 上报结束事件
     *
     * @param value value
     * @param type type
     */
    public static void reportEnd(String value, String type) {
        Map<String, String> reportDataParams = new HashMap<>();
        reportDataParams.put("name", value);
        reportDataParams.put("endType", type);
        String reportSession = getSimultaneousSession("simultaneousSession_");
        reportDataParams.put("reportSession", reportSession);
        reportDataParams.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66241, reportDataParams);
    }

    /**
     * 上报翻译结果
     *
     * @param result result
     * @param time time
     */
    public static void reportResult(String result, String time) {
        Map<String, String> reportDataParams = new HashMap<>();
        // The simultaneous pair is not range-checked, so an out-of-range stored index yields the
        // fallbacks "zh" for Origin and "en" for Target.
        final TranslationModel model = TranslationPrefs.getSimultaneousModel();
        reportDataParams.put("time", time);
        reportDataParams.put("motion", "5");
        reportDataParams.put("Origin", TranslationLanguage.getLanguageCode(model.oriIndex));
        reportDataParams.put("Target", TranslationLanguage.getLanguageTag(model.desIndex));
        reportDataParams.put("result", result);
        ReportUtils.reportWithMap(65712, reportDataParams);
    }

    /**
     * 上报翻译语言
     *
     * @param oriIndex oriIndex
     * @param desIndex desIndex
     */
    public static void reportLanguageSwitch(int oriIndex, int desIndex) {
        ReportUtils.reportCustom(65711, "OriginAfter", TranslationLanguage.getLanguageCode(oriIndex));
        ReportUtils.reportCustom(65711, "TargetAfter", TranslationLanguage.getLanguageTag(desIndex));
        ReportUtils.reportCustom(65711, "type", String.valueOf(translationType));
        ReportUtils.reportByType(65711);
    }

    /**
     * 上报翻译语言
     *
     * @param ori ori
     * @param des des
     * @param type type
     */
    public static void reportLanguageSwitchWithType(String ori, String des, String type) {
        ReportUtils.reportCustom(65711, "OriginAfter", ori);
        ReportUtils.reportCustom(65711, "TargetAfter", des);
        ReportUtils.reportCustom(65711, "type", type);
        ReportUtils.reportByType(65711);
    }

    /**
     * 点击上报
     *
     * @param ori ori
     */
    public static void reportClick(String ori) {
        ReportUtils.reportCustom(65907, "click", ori);
        // For "11" the same value is also sent as historyCount.
        if ("11".equals(ori)) {
            ReportUtils.reportCustom(65907, "historyCount", ori);
        }
        ReportUtils.reportByType(65907);
    }

    /**
     * 历史记录结果点击上报
     *
     * @param click  click
     * @param ori ori
     */
    public static void reportClickWithHistory(String click, String ori) {
        ReportUtils.reportCustom(65907, "click", click);
        ReportUtils.reportCustom(65907, "historyCount", ori);
        ReportUtils.reportByType(65907);
    }

    /**
     * 动作上报
     *
     * @param motion  motion
     */
    public static void reportMotion(String motion) {
        ReportUtils.reportCustom(66183, "motion", motion);
        ReportUtils.reportByType(66183);
    }

    /**
     * 字符上报
     *
     * @param character character
     */
    public static void reportCharacter(String character) {
        ReportUtils.reportCustom(65665, "character", character);
        ReportUtils.reportByType(65665);
    }

    /**
     * 上报翻译结果
     *
     * @param result  result
     */
    public static void reportResultWithPrefs(String result) {
        final int oriIndex = TranslationPrefs.getOriLanguageIndex();
        final int desIndex = TranslationPrefs.getDesLanguageIndex();
        // Uses the multi-mode indices, which are always in range, unlike the simultaneous pair in
        // reportResult.
        reportParams.put("Origin", TranslationLanguage.getLanguageCode(oriIndex));
        reportParams.put("Target", TranslationLanguage.getLanguageTag(desIndex));
        reportParams.put("result", result);
        ReportUtils.reportWithMap(65712, reportParams);
    }

    /**
     * 类型上报
     *
     * @param type type
     */
    public static void reportType(String type) {
        ReportUtils.reportCustom(66184, "type", type);
        ReportUtils.reportByType(66184);
    }

    /**
     * 重置上报数据
     *
     * @param motion motion
     */
    public static void resetReportParams(String motion) {
        reportParams.clear();
        reportParams.put("motion", motion);
    }

    /**
     * 设置上报的翻译类型
     *
     * @param type type
     */
    public static void setReportType(int type) {
        translationType = type;
    }
}
