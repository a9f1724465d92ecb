/*
 * Supplies the "typeset" business type and its log tag to the request flow in BaseModel.
 */
package com.huawei.vassistant.articlepolish.model;

/**
 * 排版展示
 *
 */
public class ArticleTypeSetModel extends BaseModel {
    @Override
    public String getBusinessType() {
        return "typeset";
    }

    @Override
    public String getTag() {
        return "ArticleTypeSetModel";
    }
}
