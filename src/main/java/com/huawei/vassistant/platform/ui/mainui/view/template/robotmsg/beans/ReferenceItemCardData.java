/*
 * Holds the "card" part of a reference entry; ReferenceAdapter only renders an entry whose type is
 * "leftPictureRightText" and whose params are present.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 引用卡片itemcard
 *
 */
public class ReferenceItemCardData {
    @SerializedName("type")
    private String type;
    @SerializedName("params")
    private ReferenceParam params;

    public ReferenceParam getParams() {
        return params;
    }

    public String getType() {
        return type;
    }
}
