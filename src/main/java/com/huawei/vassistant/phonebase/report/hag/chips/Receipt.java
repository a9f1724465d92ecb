package com.huawei.vassistant.phonebase.report.hag.chips;

/**
 * 回执数据类.
 * 用于封装回执过程中关键的数据信息.
 *
 */
public class Receipt {
    /**
     * 能力ID.
     */
    private String abilityId;

    /**
     * 动作类型.
     */
    private String actionType;

    /**
     * 动作ID.
     */
    private String actionId;

    /**
     * 板块ID.
     */
    private String activityId;

    /**
     * 曝光面积.
     */
    private float exposureArea;

    /**
     * 曝光时长.
     */
    private long exposureDuration;

    /**
     * 链接打开类型.
     */
    private String linkType;

    /**
     * 推曝追踪id.
     */
    private String promotionTraceId;

    /**
     * 回执类型.
     */
    private String receiptType;

    /**
     * 时间戳.
     */
    private long ts;

    /**
     * 获取能力ID.
     *
     * @return 能力ID
     */
    public String getAbilityId() {
        // String fields stay null until their setter runs; the getters return whatever was stored,
        // with no default or check.
        return abilityId;
    }

    /**
     * 获取动作ID.
     *
     * @return 动作ID
     */
    public String getActionId() {
        return actionId;
    }

    /**
     * 获取动作类型.
     *
     * @return 动作类型
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * 获取活动ID.
     *
     * @return 活动ID
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * 获取曝光面积.
     *
     * @return 曝光面积
     */
    public float getExposureArea() {
        // Primitive field: reads 0.0f until set, so an unset area cannot be told apart from a real
        // zero.
        return exposureArea;
    }

    /**
     * 获取曝光时长.
     *
     * @return 曝光时长
     */
    public long getExposureDuration() {
        // Primitive field: reads 0 until set, so a missing duration looks the same as a zero one.
        return exposureDuration;
    }

    /**
     * 获取链接类型.
     *
     * @return 链接类型
     */
    public String getLinkType() {
        return linkType;
    }

    /**
     * 获取促销追踪ID.
     *
     * @return 促销追踪ID
     */
    public String getPromotionTraceId() {
        return promotionTraceId;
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
     * 获取时间戳.
     *
     * @return 时间戳
     */
    public long getTs() {
        // Reads 0 until setTs is called; no clock value is filled in automatically.
        return ts;
    }

    /**
     * 设置能力ID.
     *
     * @param abilityId 能力ID
     */
    public void setAbilityId(String abilityId) {
        // Stored as given; null and empty strings are accepted without checks.
        this.abilityId = abilityId;
    }

    /**
     * 设置动作ID.
     *
     * @param actionId 动作ID
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * 设置动作类型.
     *
     * @param actionType 动作类型
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * 设置活动ID.
     *
     * @param activityId 活动ID
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * 设置曝光面积.
     *
     * @param exposureArea 曝光面积
     */
    public void setExposureArea(float exposureArea) {
        // Any float is accepted, including negative values and NaN.
        this.exposureArea = exposureArea;
    }

    /**
     * 设置曝光时长.
     *
     * @param exposureDuration 曝光时长
     */
    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    /**
     * 设置链接类型.
     *
     * @param linkType 链接类型
     */
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * 设置促销追踪ID.
     *
     * @param promotionTraceId 促销追踪ID
     */
    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    /**
     * 设置回执类型.
     *
     * @param receiptType 回执类型
     */
    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    /**
     * 设置时间戳.
     *
     * @param ts 时间戳
     */
    public void setTs(long ts) {
        // Any long is accepted; nothing here checks the range or the unit.
        this.ts = ts;
    }
}
