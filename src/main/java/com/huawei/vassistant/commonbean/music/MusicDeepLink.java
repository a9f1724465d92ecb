/*
 * Holds the target app package name and the URL string with extra launch information, as Gson maps
 * them from the appPackage and url keys. Either one stays null when its key is absent.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class MusicDeepLink {
    // 目的app包名
    @SerializedName("appPackage")
    private String mAppPackage;

    // app启动额外信息
    @SerializedName("url")
    private String mUrl;

    public String getAppPackage() {
        return mAppPackage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
