/*
 * Carries the fields of one click or show report into AssistantReportUtils.fillClickShowFields.
 * The constructor sets five identifying values. The other fields start as null and are set through
 * setters, and fillClickShowFields writes them only when they are non-empty.
 */
package com.huawei.vassistant.phonebase.report.common;

public class CommonClickAndShowReportBean {
    public String title;
    public String position;
    public String subPosition;
    public String src;
    public String reportSession;
    public String contentId;
    public String operateCmdKey;
    public String colType;
    public String content;
    public String tag;
    public String type;
    public String showType;
    public String motion;
    public String clickInfo;
    public String operateActivity;

    /**
     * Argument order differs from field order: operateCmdKey comes third and reportSession fourth.
     * Swapped arguments still compile but fill the wrong report keys.
     */
    public CommonClickAndShowReportBean(String title, String contentId, String operateCmdKey,
        String reportSession, String colType) {
        this.title = title;
        this.contentId = contentId;
        this.reportSession = reportSession;
        this.operateCmdKey = operateCmdKey;
        this.colType = colType;
    }
    /**
     * Holds an app name rather than a session id; fillClickShowFields resolves it to that app's
     * fragment session.
     */
    public String getReportSession() {
        return reportSession;
    }

    public String getClickInfo() {
        return clickInfo;
    }

    public String getColType() {
        return colType;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public String getMotion() {
        return motion;
    }

    public String getOperateCmdKey() {
        return operateCmdKey;
    }

    public String getOperateActivity() {
        return operateActivity;
    }

    public String getPosition() {
        return position;
    }

    public String getShowType() {
        return showType;
    }

    public String getSrc() {
        return src;
    }

    public String getSubPosition() {
        return subPosition;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setClickInfo(String clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A non-empty motion set here overrides the "2" that reportMotionClick puts in the map first.
     */
    public void setMotion(String motion) {
        this.motion = motion;
    }

    public void setOperateActivity(String operateActivity) {
        this.operateActivity = operateActivity;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSubPosition(String subPosition) {
        this.subPosition = subPosition;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
