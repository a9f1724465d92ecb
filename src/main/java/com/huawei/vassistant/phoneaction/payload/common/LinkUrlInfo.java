/*
 * Holds one link entry, its app link type and URL, which Gson maps to the JSON keys appLinkType
 * and linkUrl.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

public class LinkUrlInfo {
    @SerializedName("appLinkType")
    private String appLinkType;
    @SerializedName("linkUrl")
    private String linkUrl;

    public String getAppLinkType() {
        return this.appLinkType;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setAppLinkType(String appLinkType) {
        this.appLinkType = appLinkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
