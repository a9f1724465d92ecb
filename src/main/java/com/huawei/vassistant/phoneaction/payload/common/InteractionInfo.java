/*
 * Holds a LinkUrlInfo list that Gson maps from the JSON key interaction rather than from the field
 * name.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractionInfo {
    @SerializedName("interaction")
    private List<LinkUrlInfo> linkUrlInfos;

    public List<LinkUrlInfo> getLinkUrlInfos() {
        return this.linkUrlInfos;
    }

    public void setLinkUrlInfos(List<LinkUrlInfo> linkUrlInfos) {
        this.linkUrlInfos = linkUrlInfos;
    }
}
