/*
 * Maps a report type to a reporter: 3 gives HaOperationReport, 4 gives HaMaintenanceReport and 2
 * gives HiViewReport. Any other type is logged and falls back to HiViewReport, so the result is
 * never null.
 */
package com.huawei.vassistant.base.report.tool;

import com.huawei.vassistant.base.report.tool.ha.HaMaintenanceReport;
import com.huawei.vassistant.base.report.tool.ha.HaOperationReport;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Report Factory
 *
 */
public class ReportFactory {
    public static final String logTag = ReportFactory.class.getSimpleName();

    /**
     * Create report.
     *
     * @param type, the report type
     * @return the report.
     */
    public static final ReportInterface createReport(int type) {
        // This default is what the default branch returns; type 2 replaces it with a second
        // HiViewReport.
        ReportInterface report = new HiViewReport();
        VaLog.d(logTag, "createReport type= {}", type);
        switch(type) {
            case 3:
                report = new HaOperationReport();
                break;
            case 4:
                report = new HaMaintenanceReport();
                break;
            case 2:
                report = new HiViewReport();
                break;
            default:
                VaLog.error(logTag, "ignore type: {}", type);
                break;
        }
        return report;
    }
}
