/*
 * Subclass of HiAnalyticsReport that sets its event type to 1 and inherits all other behavior.
 */
package com.huawei.vassistant.base.report.tool.ha;

import com.huawei.vassistant.base.report.tool.HiAnalyticsReport;

/**
 * ha维测系统
 *
 */
public class HaMaintenanceReport extends HiAnalyticsReport {
    public HaMaintenanceReport() {
        this.eventType = 1;
    }
}
