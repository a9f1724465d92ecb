package com.huawei.vassistant.phonebase.report.tool;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;

/**
 * desc: 创建具体operation Report实现对象
 *
 */
public class OperationReportFactory {
    private static final String TAG = "OperationReportFactory";

    /**
     * 创建对应的运营上报实现对象
     *
     * @param reportType 上报对象类型
     * @return operationReport operationReport
     */
    public static final OperationReportInterface createReport(int reportType) {
        // BdOperationReport is the fallback. An unknown type, or type 2 when IaUtils.isPrivilegedBuild() is false,
        // returns a BdOperationReport.
        OperationReportInterface operationReport = new BdOperationReport();
        VaLog.info(TAG, "createReport type=" + reportType);
        // The case values match REPORT_TYPE_BDREPORT, REPORT_TYPE_HIVIEW and
        // REPORT_TYPE_HIANALYTICS. Every call returns a new instance.
        switch (reportType) {
            case 1:
                operationReport = new BdOperationReport();
                break;
            case 2:
                if (IaUtils.isPrivilegedBuild()) {
                    operationReport = new HiViewOperationReport();
                }
                break;
            case 3:
                operationReport = new HiAnalyticsOperationReport();
                break;
            default:
                VaLog.error(TAG, "ignore invalid type");
                break;
        }
        return operationReport;
    }
}
