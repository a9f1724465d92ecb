/*
 * Plain holder for one ad event report: an activity id, an action type and a receipt type, all
 * mutable strings with no validation.
 */
package com.huawei.vassistant.platform.ui.splash;

/**
 * 广告事件上报实体
 *
 */
public class SplashOperateBean {

    /**
     * ActivityId
     */
    private String activityId;

    /**
     * ActionType
     */
    private String actionType;

    /**
     * ReceiptType
     */
    private String receiptType;

    /**
     * Arguments are stored as given, null included, and each can be replaced later through its
     * setter.
     */
    public SplashOperateBean(String activityId, String actionType, String receiptType) {
        this.activityId = activityId;
        this.actionType = actionType;
        this.receiptType = receiptType;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }
}
