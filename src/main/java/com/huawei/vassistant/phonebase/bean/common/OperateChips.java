/*
 * Holds the state of one operation chip: its ChipsView, content, type, display index, activity id,
 * receipt settings, ad response, promotion trace id and display time. Each field has a plain
 * getter and setter. Most string fields start as empty strings and the flags as false, while view
 * and type start as null. Both constructors leave every other field at these defaults.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.huawei.vassistant.commonbean.common.ChipsView;

/**
 * OperateChips
 *
 */
public class OperateChips {
    public ChipsView view;

    /**
     * Empty rather than null by default, so reads before any setter return ""; a setter can still
     * store null.
     */
    public String content = "";

    /**
     * Null unless given to the two-argument constructor or set later.
     */
    public String type;

    public String displayIndex = "";

    /**
     * Because the field name already starts with "is", its accessors are isHasShow and setHasShow.
     */
    public boolean isHasShow = false;

    public String activityId = "";

    /**
     * needReceipt and receiptType are separate fields; nothing in this class ties one to the
     * other.
     */
    public boolean needReceipt = false;

    public boolean isLocalPriorChips = false;

    public String adResponse = "";

    public String promotionTraceId = "";

    public String receiptType = "";

    /**
     * Zero until set; the class stores whatever long the caller passes.
     */
    public long displayTime = 0;

    public String getActivityId() {
        return activityId;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayIndex() {
        return displayIndex;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public String getPromotionTraceId() {
        return promotionTraceId;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public String getType() {
        return type;
    }

    public ChipsView getView() {
        return view;
    }

    public boolean isHasShow() {
        return isHasShow;
    }

    public boolean isLocalPriorChips() {
        return isLocalPriorChips;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisplayIndex(String displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setHasShow(boolean hasShow) {
        isHasShow = hasShow;
    }

    public void setLocalPriorChips(boolean localPriorChips) {
        isLocalPriorChips = localPriorChips;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(ChipsView view) {
        this.view = view;
    }

    /**
     * Delegates with a null type and an empty activity id, which matches the field defaults.
     */
    public OperateChips() {
        this(null, "");
    }

    /**
     * Only type and activityId are assigned. Passing null here makes activityId null, replacing
     * its empty-string default.
     */
    public OperateChips(String type, String activityId) {
        this.type = type;
        this.activityId = activityId;
    }
}
