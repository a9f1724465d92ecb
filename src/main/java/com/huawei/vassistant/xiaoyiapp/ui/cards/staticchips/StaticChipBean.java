package com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips;

import com.google.gson.annotations.SerializedName;

/**
 * 静态按钮结构体
 */
public class StaticChipBean {

    /**
     * 跳转类型，跳转APP或者跳转网页
     */
    public interface JumpType {
        /**
         * 跳转APP
         */
        String DEEP_LINK = "deepLink";

        /**
         * 跳转网页
         */
        String WEB_TYPE = "web";
    }

    /**
     * 按钮文案
     */
    @SerializedName("content")
    public String content;

    /**
     * 链接
     */
    @SerializedName("link")
    public String link;

    /**
     * 跳转类型，跳转APP或者跳转网页
     */
    @SerializedName("jumpType")
    public String jumpType;
}
