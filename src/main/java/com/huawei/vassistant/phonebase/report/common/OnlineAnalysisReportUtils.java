/*
 * Builds and sends analytics reports for the online analysis card, always with the card text
 * "联网分析". buildAnalysisJsonArray returns a one-element JSON array describing the card; most of its
 * fields are empty strings. reportAnalysisTabPage sends a flat map that inlines those same card
 * fields under event 70542. reportAnalysisSummary sends the page fields and puts the serialized
 * card array under "c", under event 70541. Both report methods read the foreground package name at
 * call time. Nothing is kept between calls, so the methods can be called in any order.
 */
package com.huawei.vassistant.phonebase.report.common;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;

import java.util.Map;

/**
 * 联网分析卡片上报工具类
 *
 */
public class OnlineAnalysisReportUtils {
    @NonNull
    public static JsonArray buildAnalysisJsonArray() {
        // A new array is built on each call, so callers can change the result without affecting
        // later reports.
        JsonArray array = new JsonArray();

        JsonObject jsonObject = new JsonObject();
        // This matches the "mt" value in reportAnalysisTabPage, so both events describe the card
        // the same way.
        jsonObject.addProperty("mt", "53");
        jsonObject.addProperty("ct", "");
        jsonObject.addProperty("ctp", "");
        jsonObject.addProperty("pos", "");
        jsonObject.addProperty("sub", "");
        jsonObject.addProperty("text", "联网分析");
        jsonObject.addProperty("s", "");
        jsonObject.addProperty("activity_id", "");
        jsonObject.addProperty("cid", "");
        jsonObject.addProperty("ext_info", "");
        array.add(jsonObject);

        return array;
    }

    /**
     * 上报联网分析tab页面
     *
     * @param fromPage fromPage，上一页面
     * @param currentPageSource 当前页面
     */
    public static void reportAnalysisTabPage(String fromPage, String currentPageSource) {
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("p", "1");
        reportMap.put("fp", fromPage);
        reportMap.put("ps", currentPageSource);
        reportMap.put("tab", "");
        // "tp" is "10" here but "0" in reportAnalysisSummary, and this is one of the fields that
        // tells the two reports apart.
        reportMap.put("tp", "10");
        reportMap.put("q", "");
        reportMap.put("qs", "");
        reportMap.put("int_id", "");
        reportMap.put("int_name", "");
        reportMap.put("flag", "");
        reportMap.put("strategyId", "");
        reportMap.put("mt", "53");
        reportMap.put("ct", "");
        reportMap.put("ctp", "");
        reportMap.put("pos", "");
        reportMap.put("sub", "");
        reportMap.put("aid", "OnlineAnalysis");
        reportMap.put("text", "联网分析");
        reportMap.put("s", "");
        reportMap.put("activity_id", "");
        reportMap.put("cid", "");
        reportMap.put("url", "");
        reportMap.put("jtp", "");
        reportMap.put("ext_info", "");
        // The package is looked up when the report is built, so it reflects whichever app is on
        // top at that moment.
        reportMap.put("fm_pkg", DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
        ReportUtils.reportWithMap(70542, reportMap);
    }

    /**
     * 上报卡片总摘要数据
     *
     * @param fromPage fromPage，上一页面
     * @param currentPageSource 当前页面
     */
    public static void reportAnalysisSummary(String fromPage, String currentPageSource) {
        Map<String, String> showReportMap = new ArrayMap<>();
        showReportMap.put("p", "1");
        showReportMap.put("fp", fromPage);
        showReportMap.put("ps", currentPageSource);
        showReportMap.put("tab", "");
        showReportMap.put("tp", "0");
        showReportMap.put("q", "");
        showReportMap.put("qs", "");
        showReportMap.put("int_id", "");
        showReportMap.put("int_name", "");
        showReportMap.put("flag", "");
        showReportMap.put("strategyId", "");
        // The whole array is stored as one JSON string, for example
        // [{"mt":"53","ct":"",...,"text":"联网分析",...}].
        showReportMap.put("c", buildAnalysisJsonArray().toString());
        showReportMap.put("fm_pkg", DmVaUtils.getTopActivityPackageNameExcludeHiVoice());
        
        ReportUtils.reportWithMap(70541, showReportMap);
    }

}
