/*
 * Builds and sends report events for file sharing, upload and download, all under the same event
 * id. startReportSession sets the static session fields that buildReportParams reads, so it should
 * run before the report methods of a share flow. Each report method starts from the common map and
 * then adds or overwrites its own keys. The fields are plain statics with no synchronisation.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用总结上报工具类
 */
public class SummaryReportUtils {

    public static long sessionStartTime; // 会话开始时间
    /**
     * The default 2 holds until startReportSession sets a source.
     */
    public static int reportSource = 2; // 上报来源
    public static String reportUrl; // 共享的链接

    public static String sharedPackage; // 分享来源包名

    public static Map<String, Object> buildReportParams(int fileType, int fileResult, int errorCode) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        reportMap.put("isInFullScreen", !VoiceSession.isHalfScreenActive());
        reportMap.put("startTs", sessionStartTime);
        reportMap.put("endTs", System.currentTimeMillis());
        reportMap.put("fileType", fileType);
        reportMap.put("src", reportSource);
        reportMap.put("sharedPkg", sharedPackage);
        reportMap.put("fileResult", fileResult);
        reportMap.put("errorCode", errorCode);
        return reportMap;
    }

    /**
     * 上报分享链接
     *
     * @param fileType 分享的文件类型
     * @param url 文件URL
     * @param result 上报结果码
     */
    public static void reportShareUrl(int fileType, String url, int result) {
        // The single result code is reported both as fileResult and as errorCode.
        Map<String, Object> reportMap = buildReportParams(fileType, result, result);
        reportMap.put("url", url);
        ReportUtils.reportWithMap(73559, reportMap);
    }

    /**
     * 上报文件上传
     *
     * @param fileId 文件ID
     * @param fileSize 文件大小
     * @param uploadResult 上传结果码
     * @param fileType 文件类型
     */
    public static void reportFileUpload(String fileId, long fileSize, int uploadResult, String fileType) {
        // Only upload code 100 maps to fileResult 1 and any other code maps to 2, while errorCode
        // keeps the raw code.
        int result = (uploadResult == 100) ? 1 : 2;
        Map<String, Object> reportMap = buildReportParams(1, result, uploadResult);
        reportMap.put("fileId", fileId);
        reportMap.put("fileSize", fileSize);
        // Overwrites the numeric fileType 1 set by buildReportParams with the caller's string.
        reportMap.put("fileType", fileType);
        // The url stored by setReportUrl is attached only when the session source is 4.
        if (reportSource == 4) {
            reportMap.put("url", reportUrl);
        }
        ReportUtils.reportWithMap(73559, reportMap);
    }

    /**
     * 上报文件下载
     *
     * @param fileId 文件ID
     * @param fileSize 文件大小
     * @param downloadResult 下载结果码
     */
    public static void reportFileDownload(String fileId, long fileSize, int downloadResult) {
        Map<String, Object> reportMap = buildReportParams(3, downloadResult, downloadResult);
        reportMap.put("fileId", fileId);
        reportMap.put("fileSize", fileSize);
        ReportUtils.reportWithMap(73559, reportMap);
    }

    /**
     * 开始一次总结上报会话
     *
     * @param source 上报来源
     * @param pkgName 分享来源包名
     */
    public static void startReportSession(int source, String pkgName) {
        reportSource = source;
        sharedPackage = pkgName;
        sessionStartTime = System.currentTimeMillis();
        // Clears any url from an earlier session so that it does not carry into this session's
        // upload reports.
        reportUrl = "";
    }

    /**
     * setReportUrl
     *
     * @param url url
     */
    public static void setReportUrl (String url) {
        reportUrl = url;
    }
}
