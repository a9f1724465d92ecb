/*
 * Same "summary" business type as the article summary, but each request carries the sender
 * "RecorderAI" instead of the default.
 */
package com.huawei.vassistant.articlepolish.model;

/**
 * 梗概处理类
 *
 */
public class RecordSummaryModel extends BaseModel {
    @Override
    public String getBusinessType() {
        return "summary";
    }

    @Override
    public String getTag() {
        return "RecordSummaryModel";
    }

    @Override
    public String getSender() {
        return "RecorderAI";
    }
}
