/*
 * Holds the fields shared by click and exposure report objects: column, session, page name, page
 * title, extra context and resource position ID. Subclass constructors set these fields directly
 * through protected access, and public getters and setters let callers read or replace them later.
 * No field is checked, so any of them may be null.
 */
package com.huawei.vassistant.phonebase.report.common.bean;

/**
 * 基类
 *
 */
class BaseReportData {
    protected String columnName; // 栏目名称

    /**
     * ClickReportData fills this from the page name when it is constructed. ShowReportData leaves
     * it null unless setReportSession is called.
     */
    protected String reportSession; // 埋点会话

    protected String pageName; // 页面名称

    protected String pageTitle; // 页面标题

    protected String contextInfo; // 扩展信息

    protected String viewId; // 资源位ID

    public String getColumnName() {
        return columnName;
    }

    public String getContextInfo() {
        return contextInfo;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getReportSession() {
        return reportSession;
    }

    public String getViewId() {
        return viewId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContextInfo(String contextInfo) {
        this.contextInfo = contextInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setReportSession(String reportSession) {
        this.reportSession = reportSession;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
}
