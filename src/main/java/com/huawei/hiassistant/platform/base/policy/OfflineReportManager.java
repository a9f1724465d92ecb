package com.huawei.hiassistant.platform.base.policy;

/**
 * 是否以离线方式上报运营数据，由SDK创建参数决定
 */
public class OfflineReportManager {
    private static final OfflineReportManager INSTANCE = new OfflineReportManager();

    private volatile boolean isOfflineReport;

    private OfflineReportManager() {
    }

    public static OfflineReportManager getInstance() {
        return INSTANCE;
    }

    public void setOfflineReportMode(boolean isOfflineReport) {
        this.isOfflineReport = isOfflineReport;
    }
}
