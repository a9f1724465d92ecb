/*
 * Collects the timing and size of one card download in static fields that the setters fill in.
 * reportCardDownload then turns those fields into an ordered string map and sends it as event
 * 70030 through ReportUtils. Afterwards it resets both times to -1. The fields are shared by all
 * callers, so the start time, end time and size must be set for a download before its report is
 * made.
 */
package com.huawei.vassistant.phonebase.report.devops;

import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DevOpsReportUtils {
    public static long startTime;
    public static long endTime;
    public static int downloadSize;

    /**
     * 上报卡片下载数据
     *
     * @param url 目的地址
     * @param cardId 卡片id
     * @param errorCode 报错码
     */
    public static void reportCardDownload(String url, String cardId, String errorCode) {
        Map<String, String> dateMap = new LinkedHashMap<>(16);
        dateMap.put("serverUrl", url);
        dateMap.put("startTime", String.valueOf(startTime));
        dateMap.put("endTime", String.valueOf(endTime));
        // String.valueOf turns a null cardId into the text "null" rather than leaving the entry
        // null.
        dateMap.put("cardID", String.valueOf(cardId));
        dateMap.put("cardDownloadTime",
                String.valueOf(endTime < 0 ? -1 : endTime - startTime));
        dateMap.put("cardDownloadErrorCode", errorCode);
        dateMap.put("sizeDownload", String.valueOf(downloadSize));
        dateMap.put("errorCode", errorCode);
        dateMap.put("deviceType", IaUtils.isTabletDevice() ? "pad" : "phone");
        ReportUtils.reportWithMap(70030, dateMap);
        // Only the two times are reset; downloadSize keeps its last value and goes into the next
        // report unless it is set again.
        setStartTime(-1L);
        setEndTime(-1L);
    }

    /**
     * 设置下载结束时间
     *
     * @param endTime 下载结束时间
     */
    public static void setEndTime(long endTime) {
        DevOpsReportUtils.endTime = endTime;
    }

    /**
     * 设置下载文件大小
     *
     * @param downloadSize 文件大小
     */
    public static void setDownloadSize(int downloadSize) {
        DevOpsReportUtils.downloadSize = downloadSize;
    }

    /**
     * 设置下载开始时间
     *
     * @param startTime 下载开始时间
     */
    public static void setStartTime(long startTime) {
        DevOpsReportUtils.startTime = startTime;
    }
}
