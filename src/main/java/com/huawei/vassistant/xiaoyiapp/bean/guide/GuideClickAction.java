package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a guide click action holding image, type and action strings; image has no getter,
 * so only type and action can be read.
 */
public class GuideClickAction {
    @SerializedName("image")
    private String image;

    @SerializedName("type")
    private String type;

    @SerializedName("action")
    private String action;

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
