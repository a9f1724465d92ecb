/*
 * Exposure report object built from the column, resource position and page. The start time, end
 * time and maximum exposure count start at zero and are filled in through the setters. Unlike
 * ClickReportData, no report session is set here.
 */
package com.huawei.vassistant.phonebase.report.common.bean;

/**
 * 曝光埋点对象
 *
 */
public class ShowReportData extends BaseReportData {
    private long startTs;

    private long endTs;

    /**
     * This stays 0 until setMaxExposures is called.
     */
    private int maxExposures;

    public ShowReportData(String columnName, String viewId, String pageName, String pageTitle) {
        this.columnName = columnName;
        this.viewId = viewId;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
    }

    public long getEndTs() {
        return endTs;
    }

    public int getMaxExposures() {
        return maxExposures;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public void setMaxExposures(int maxExposures) {
        this.maxExposures = maxExposures;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }
}
