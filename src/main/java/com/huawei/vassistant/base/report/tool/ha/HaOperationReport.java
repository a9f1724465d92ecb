/*
 * HiAnalyticsReport subclass with event type 0 whose reporting switch follows the static
 * ReportLimit flag and whose ids are rebased onto the Reporter mapper base.
 */
package com.huawei.vassistant.base.report.tool.ha;

import com.huawei.vassistant.base.report.Reporter;
import com.huawei.vassistant.base.report.tool.HiAnalyticsReport;
import com.huawei.vassistant.base.report.tool.limit.ReportLimit;

/**
 * ha用户行为分析
 *
 */
public class HaOperationReport extends HiAnalyticsReport {
    public HaOperationReport() {
        this.eventType = 0;
    }

    @Override
    public boolean isSwitchEnabled() {
        return ReportLimit.getLimitFlag();
    }

    @Override
    public int getMapperId(int id) {
        // Ids count up from 65536, e.g. id 65538 with a mapper base of 100 gives 100 + 2 = 102;
        // ids below 65536 land below the base.
        return Reporter.getMapperBase() + (id - 65536);
    }
}
