package com.huawei.hag.abilitykit.entities;

/**
 * What a receipt reports: report code (1 click, 0 exposure), exposure duration, card type, the
 * promotion trace and display version of the card, and when it happened.
 */
public class OperateInfo {
    private String promotionTraceId;
    private int reportCode;
    private long exposureDuration;
    private String displayVersionCode;
    private long timeStamp;
    private String cardType;

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setReportCode(int reportCode) {
        this.reportCode = reportCode;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public void setDisplayVersionCode(String displayVersionCode) {
        this.displayVersionCode = displayVersionCode;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
