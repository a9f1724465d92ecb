/*
 * Click report object that, on construction, takes the column, resource position and page, and
 * looks up the report session for that page. The click type, click ID and time start as null and
 * are set afterwards through the setters.
 */
package com.huawei.vassistant.phonebase.report.common.bean;

import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;

public class ClickReportData extends BaseReportData {
    private String clickType; // 点击类型

    private String clickId; // 点击ID

    /**
     * Kept as a String, while ShowReportData keeps its timestamps as long.
     */
    private String ts; // 点击时间

    public ClickReportData(String columnName, String viewId, String pageName, String pageTitle) {
        this.columnName = columnName;
        this.viewId = viewId;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        // The session is looked up only here, so a later setPageName does not change it.
        this.reportSession = FusionReportUtils.getFragmentSession(pageName);
    }

    public String getClickId() {
        return clickId;
    }

    public String getClickType() {
        return clickType;
    }

    public String getTs() {
        return ts;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
