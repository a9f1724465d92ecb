/*
 * Holds the data for one chip: its text and display flags, agent details, command and commercial
 * type, monitor links, tracking ids, and arbitrary body and view objects. Only getters and setters
 * are declared, none of them checks or converts values, and nothing is computed from the fields.
 * contentDisplay starts true. The other booleans and ints start at Java defaults, and every
 * reference field starts null.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import org.json.JSONObject;

public class Chip {
    /**
     * This is the only field with an initializer, so a new chip shows its content unless
     * setContentDisplay(false) is called, while needReceipt starts false.
     */
    private boolean contentDisplay = true;
    private String agentName;
    private String content;
    private String type;
    private String commandType;
    private String commercialType;
    private String publishTaskId;
    /**
     * The click and exposure monitor links are plain strings stored as given; the setters do not
     * parse or check them.
     */
    private String clickMonitorLink;
    private String exposureMonitorLink;
    private String promotionTraceId;
    private String activityId;
    /**
     * Kept as a raw String, so any structure inside it is left to whoever reads it.
     */
    private String adResponse;
    private String agentId;
    /**
     * Typed as Object, so getBody returns exactly what was set and callers must cast it to the
     * type they expect.
     */
    private Object body;
    /**
     * Defaults to 0, and setTop accepts any int, including a negative one.
     */
    private int top;
    /**
     * Like body, an untyped Object that is passed through as it is.
     */
    private Object view;
    /**
     * Defaults to 0, so a chip whose index was never set looks the same as one set to 0.
     */
    private int displayIndex;
    private String dialogContent;
    private String agentIcon;
    private String agentDescription;
    private boolean needReceipt;
    /**
     * An org.json JSONObject stored by reference: setHead keeps the caller's object, so later
     * changes to it show through getHead.
     */
    private JSONObject head;
    private String agentMode;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public Object getView() {
        return view;
    }

    public void setView(Object view) {
        this.view = view;
    }

    public String getCommercialType() {
        return commercialType;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public boolean isContentDisplay() {
        return contentDisplay;
    }

    public void setContentDisplay(boolean contentDisplay) {
        this.contentDisplay = contentDisplay;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public String getClickMonitorLink() {
        return clickMonitorLink;
    }

    public void setClickMonitorLink(String clickMonitorLink) {
        this.clickMonitorLink = clickMonitorLink;
    }

    public String getExposureMonitorLink() {
        return exposureMonitorLink;
    }

    public void setExposureMonitorLink(String exposureMonitorLink) {
        this.exposureMonitorLink = exposureMonitorLink;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public String getAgentIcon() {
        return agentIcon;
    }

    public void setAgentIcon(String agentIcon) {
        this.agentIcon = agentIcon;
    }

    public String getAgentDescription() {
        return agentDescription;
    }

    public void setAgentDescription(String agentDescription) {
        this.agentDescription = agentDescription;
    }

    public JSONObject getHead() {
        return head;
    }

    /**
     * The caller's object is kept as it is, not copied.
     */
    public void setHead(JSONObject head) {
        this.head = head;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public String getAgentMode() {
        return agentMode;
    }

    public void setAgentMode(String agentMode) {
        this.agentMode = agentMode;
    }
}
