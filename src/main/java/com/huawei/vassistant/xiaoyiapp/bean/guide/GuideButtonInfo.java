package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One guide button, holding its text, position, order and a clickAction that is kept as a raw
 * JsonObject for the caller to interpret. Only the text and the action have getters.
 */
public class GuideButtonInfo {
    @SerializedName("buttonText")
    String buttonText;

    @SerializedName("buttonPosition")
    String buttonPosition;

    @SerializedName("order")
    int order;

    @SerializedName("clickAction")
    JsonObject clickAction;

    public String getButtonText() {
        return buttonText;
    }

    public JsonObject getClickAction() {
        return clickAction;
    }
}
