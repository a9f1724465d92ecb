/*
 * Payload describing a link to open, with a link type, a URL and two minimum version values.
 * Gson's SerializedName tags map each private field to the JSON keys appLinkType, url,
 * minPlatformVersion and minVersion.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class AppLink extends Payload {
    /**
     * Named value 1 for appLinkType. A payload whose appLinkType key is absent keeps the int
     * default 0, so it never equals this constant.
     */
    public static final int APPLINK_TYPE_FASTAPP = 1;
    @SerializedName("appLinkType")
    private int mAppLinkType;
    @SerializedName("url")
    private String mLinkUrl;
    @SerializedName("minPlatformVersion")
    private int mMinPlatformVersion;
    @SerializedName("minVersion")
    private String mMinVersion;

    public int getAppLinkType() {
        return this.mAppLinkType;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    public int getMinPlatformVersion() {
        return this.mMinPlatformVersion;
    }

    public String getMinVersion() {
        return this.mMinVersion;
    }

    public void setAppLinkType(int appLinkType) {
        this.mAppLinkType = appLinkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.mMinPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(String minVersion) {
        this.mMinVersion = minVersion;
    }
}
