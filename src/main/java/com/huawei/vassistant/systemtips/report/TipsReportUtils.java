/*
 * Reports a system-tip action, with the tip context kept in static fields. Callers set the cloud
 * tip text, the package and the tip text through the setters, then call reportMotion. reportMotion
 * copies those values and some fixed fields into a map and hands it to ReportUtils under one event
 * id. The fields are process-wide, so every later report reuses the last values set.
 */
package com.huawei.vassistant.systemtips.report;

import android.util.ArrayMap;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.Map;

/**
 * 系统提示埋点工具类
 */
public class TipsReportUtils {
    // 云侧下发的提示语内容
    public static String cloudChips;

    // 包名
    public static String pkg;

    // 提示语内容
    public static String chips;

    public static void setCloudChips(String cloudChips) {
        TipsReportUtils.cloudChips = cloudChips;
    }

    public static void setPkg(String pkg) {
        TipsReportUtils.pkg = pkg;
    }

    public static void setChips(String chips) {
        TipsReportUtils.chips = chips;
    }

    /**
     * 上报系统提示动作
     */
    public static void reportMotion(String motion) {
        // A field never set goes into the map as null. app, dialog, session and interaction are
        // always empty, and type is always "2".
        Map<String, String> trackMap = new ArrayMap<>();
        trackMap.put("app", "");
        trackMap.put("dialog", "");
        trackMap.put("session", "");
        trackMap.put("interaction", "");
        trackMap.put("chips", chips);
        trackMap.put("pkg", pkg);
        trackMap.put("type", "2");
        trackMap.put("cloudchips", cloudChips);
        trackMap.put("motion", motion);
        ReportUtils.reportWithMap(66112, trackMap);
    }
}
