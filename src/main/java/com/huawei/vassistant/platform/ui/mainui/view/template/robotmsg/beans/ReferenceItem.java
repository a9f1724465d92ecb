/*
 * Gson-mapped entry of a reference list: the "card" object holds what is displayed, and the raw
 * "params" object is what click and list reporting send.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 引用卡片item
 *
 */
public class ReferenceItem {
    @SerializedName("card")
    private ReferenceItemCardData cardData;
    @SerializedName("params")
    private JsonObject params;

    public ReferenceItemCardData getCardData() {
        return cardData;
    }

    public JsonObject getParams() {
        return params;
    }
}
