package com.huawei.hiassistant.platform.base.report;

/**
 * SDK打点的公共字段；设备类型随每条运营打点上报
 */
public class HiAnalyticsReport {
    private HiAnalyticsReport() {
    }

    private static class InstanceHolder {
        private static final HiAnalyticsReport INSTANCE = new HiAnalyticsReport();
    }

    public static HiAnalyticsReport getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setDeviceType(String deviceType) {
        OperationReportUtils.getInstance().setDeviceType(deviceType);
    }
}
