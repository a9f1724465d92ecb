/*
 * Describes one suggestion chip along with agent details, a command and its type, commercial
 * fields such as an ad response and monitor links, display bookkeeping and an optional view. The
 * two-argument constructor fills most string fields with empty strings, sets display time to zero
 * and sets isContentDisplay to true. The no-argument constructor delegates to it with a null type
 * and an empty activity id, so both paths share those defaults. Fields it never touches, such as
 * the agent fields, the links, commandType, dialogContent and view, stay null.
 */
package com.huawei.vassistant.commonservice.bean.workflow;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.commonbean.common.ChipsView;

public class OperateChips {
    private String activityId;
    private String adResponse;
    private String agentDescription;
    private String agentIcon;
    private String agentId;
    private String agentMode;
    private String agentName;
    private String clickMonitorLink;
    private String commandType;
    private String commercialType;
    private String content;
    private String dialogContent;
    private String displayIndex;
    /**
     * Set to 0 by both constructors; nothing in this class reads or interprets it.
     */
    private long displayTime;
    private String exposureMonitorLink;
    /**
     * The only boolean that starts true; the other three start false in the two-argument
     * constructor.
     */
    private boolean isContentDisplay;
    private boolean isHasShow;
    private boolean isLocalPriorChips;
    /**
     * When deserializing, Gson reads this flag from needReceipt and also accepts isNeedReceipt as
     * an alternate key. When serializing, it always writes needReceipt.
     */
    @SerializedName(alternate = {"isNeedReceipt"}, value = "needReceipt")
    private boolean isNeedReceipt;
    private String operateTask;
    private String promotionTraceId;
    private String receiptType;
    private String top;
    private String type;
    /**
     * Left null by both constructors, so code calling getView must handle a chip that has no view.
     */
    private ChipsView view;

    /**
     * Gson uses a no-argument constructor when one exists, so deserialized chips begin with these
     * defaults. Any key missing from the JSON keeps its default, for example content stays an
     * empty string.
     */
    public OperateChips() {
        this(null, "");
    }

    public String getActivityId() {
        return this.activityId;
    }

    public String getAdResponse() {
        return this.adResponse;
    }

    public String getAgentDescription() {
        return this.agentDescription;
    }

    public String getAgentIcon() {
        return this.agentIcon;
    }

    public String getAgentId() {
        return this.agentId;
    }

    public String getAgentMode() {
        return this.agentMode;
    }

    public String getAgentName() {
        return this.agentName;
    }

    public String getClickMonitorLink() {
        return this.clickMonitorLink;
    }

    public String getCommandType() {
        return this.commandType;
    }

    public String getCommercialType() {
        return this.commercialType;
    }

    public String getContent() {
        return this.content;
    }

    public String getDialogContent() {
        return this.dialogContent;
    }

    public String getDisplayIndex() {
        return this.displayIndex;
    }

    public long getDisplayTime() {
        return this.displayTime;
    }

    public String getExposureMonitorLink() {
        return this.exposureMonitorLink;
    }

    public String getOperateTask() {
        return this.operateTask;
    }

    public String getPromotionTraceId() {
        return this.promotionTraceId;
    }

    public String getReceiptType() {
        return this.receiptType;
    }

    public String getTop() {
        return this.top;
    }

    public String getType() {
        return this.type;
    }

    public ChipsView getView() {
        return this.view;
    }

    public boolean isContentDisplay() {
        return this.isContentDisplay;
    }

    public boolean isHasShow() {
        return this.isHasShow;
    }

    public boolean isLocalPriorChips() {
        return this.isLocalPriorChips;
    }

    public boolean isNeedReceipt() {
        return this.isNeedReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public void setAgentDescription(String agentDescription) {
        this.agentDescription = agentDescription;
    }

    public void setAgentIcon(String agentIcon) {
        this.agentIcon = agentIcon;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentMode(String agentMode) {
        this.agentMode = agentMode;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setClickMonitorLink(String clickMonitorLink) {
        this.clickMonitorLink = clickMonitorLink;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentDisplay(boolean isContentDisplay) {
        this.isContentDisplay = isContentDisplay;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setExposureMonitorLink(String exposureMonitorLink) {
        this.exposureMonitorLink = exposureMonitorLink;
    }

    public void setHasShow(boolean isHasShow) {
        this.isHasShow = isHasShow;
    }

    public void setLocalPriorChips(boolean isLocalPriorChips) {
        this.isLocalPriorChips = isLocalPriorChips;
    }

    public void setNeedReceipt(boolean isNeedReceipt) {
        this.isNeedReceipt = isNeedReceipt;
    }

    public void setOperateTask(String operateTask) {
        this.operateTask = operateTask;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(ChipsView view) {
        this.view = view;
    }

    /**
     * The empty-string defaults let callers use content, displayIndex, adResponse,
     * promotionTraceId, receiptType, top and operateTask without null checks; on a fresh chip,
     * getContent().isEmpty() is true.
     */
    public OperateChips(String type, String activityId) {
        this.content = "";
        this.displayIndex = "";
        this.isHasShow = false;
        this.isNeedReceipt = false;
        this.isLocalPriorChips = false;
        this.adResponse = "";
        this.promotionTraceId = "";
        this.receiptType = "";
        this.displayTime = 0L;
        this.isContentDisplay = true;
        this.top = "";
        this.operateTask = "";
        // type may be null, because the no-argument constructor passes null. activityId is stored
        // as given, which is empty on that path.
        this.type = type;
        this.activityId = activityId;
    }
}
