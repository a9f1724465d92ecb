/*
 * Reports a drive-mode launch event: outside drive mode it only logs, otherwise it attaches the
 * current dialog id and the given wakeup mode as custom fields of event 65834 and then reports
 * that event by type.
 */
package com.huawei.vassistant.phonebase.report;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 车载模式上报
 *
 */
public class DriveModeReportUtil {
    /**
     * 拉起Va App的埋点
     *
     * @param wakeupMode 拉起方式
     */
    public static void reportLaunchVaEvent(int wakeupMode) {
        if (!IaUtils.isDriveModeOn()) {
            VaLog.log("DriveModeReportUtil", "not in drive mode:{}", wakeupMode);
            return;
        }
        VaLog.log("DriveModeReportUtil", "reportLaunchVaEvent:{}", wakeupMode);
        ReportUtils.reportCustom(65834, "dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        ReportUtils.reportCustom(65834, "wakeupMode", String.valueOf(wakeupMode));
        ReportUtils.reportByType(65834);
    }

}
