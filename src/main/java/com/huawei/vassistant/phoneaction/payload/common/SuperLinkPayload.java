/*
 * Payload holding one link string, which Gson maps from the lowercase JSON key superlink rather
 * than from the field name superLink.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SuperLinkPayload extends Payload {
    @SerializedName("superlink")
    private String superLink;

    public String getSuperLink() {
        return this.superLink;
    }

    public void setSuperLink(String superLink) {
        this.superLink = superLink;
    }
}
