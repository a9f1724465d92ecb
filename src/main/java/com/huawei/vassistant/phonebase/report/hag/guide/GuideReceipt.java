package com.huawei.vassistant.phonebase.report.hag.guide;

import androidx.annotation.Keep;

/**
 * 引导卡业务搜索回执实体类.
 */
@Keep
public class GuideReceipt {
    private String actionType;
    private String activityId;
    private String receiptType;

    /**
     * 获取动作类型.
     *
     * @return 动作类型
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * 获取活动id.
     *
     * @return 活动id
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * 获取回执类型.
     *
     * @return 回执类型
     */
    public String getReceiptType() {
        return receiptType;
    }

    /**
     * 设置动作类型.
     *
     * @param actionType 动作类型
     */
    public void setActionType(final String actionType) {
        this.actionType = actionType;
    }

    /**
     * 设置活动id.
     *
     * @param activityId 活动id
     */
    public void setActivityId(final String activityId) {
        this.activityId = activityId;
    }

    /**
     * 设置回执类型.
     *
     * @param receiptType 回执类型
     */
    public void setReceiptType(final String receiptType) {
        this.receiptType = receiptType;
    }
}
