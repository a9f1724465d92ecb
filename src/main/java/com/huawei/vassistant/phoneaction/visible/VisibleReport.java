/*
 * Maps a visible-command result code to a report value, records result, foreground package and
 * service mode as fields of one custom event, and then sends that event.
 */
package com.huawei.vassistant.phoneaction.visible;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

/**
 * visible结果上报
 *
 */
public class VisibleReport {

    private static final int USER_FEEDBACK_EVENT = 66061;

    /**
     * visible结果上报
     *
     * @param type 类型
     * @param errorCode 结果码
     */
    public static void reportVisibleResult(String type, int errorCode) {
        // 屏显指令的执行结果
        String reportResult;
        // Code 0 reports "1", code 1 reports "3", code 2 reports "2", and any other code, negative
        // ones included, reports "4".
        if (errorCode == 0) {
            reportResult = "1";
        } else if (errorCode == 1) {
            reportResult = "3";
        } else if (errorCode == 2) {
            reportResult = "2";
        } else {
            reportResult = "4";
        }
        ReportUtils.reportCustom(USER_FEEDBACK_EVENT, "result", reportResult);
        // 屏显命令的前台包名
        ReportUtils.reportCustom(USER_FEEDBACK_EVENT, "pkg", AmsUtil.getTopActivityPackageName());
        // 屏显指令的服务形态
        if ("contentSensor".equals(type)) {
            // 1-ContentSensor
            ReportUtils.reportCustom(USER_FEEDBACK_EVENT, "mode", "1");
        } else {
            // 2-Message
            ReportUtils.reportCustom(USER_FEEDBACK_EVENT, "mode", "2");
        }

        // Sends the event once all three fields above have been recorded; the fields must be set
        // before this call to be included.
        ReportUtils.reportByType(USER_FEEDBACK_EVENT);
    }

}
