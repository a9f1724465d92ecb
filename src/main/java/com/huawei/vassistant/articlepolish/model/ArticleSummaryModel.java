/*
 * Supplies the "summary" business type and its log tag to the request flow in BaseModel.
 */
package com.huawei.vassistant.articlepolish.model;

/**
 * 梗概处理类
 *
 */
public class ArticleSummaryModel extends BaseModel {
    @Override
    public String getBusinessType() {
        return "summary";
    }

    @Override
    public String getTag() {
        return "ArticleSummaryModel";
    }
}
