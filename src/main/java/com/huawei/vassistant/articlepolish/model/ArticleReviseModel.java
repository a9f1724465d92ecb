/*
 * Supplies the "revise" business type and its log tag to the request flow in BaseModel.
 */
package com.huawei.vassistant.articlepolish.model;

/**
 * 修订处理类
 *
 */
public class ArticleReviseModel extends BaseModel {
    @Override
    public String getBusinessType() {
        return "revise";
    }

    @Override
    public String getTag() {
        return "ArticleReviseModel";
    }
}
