/*
 * Holds the material of one ad: an int ad flag, the AgdAppInfo, and click and show URLs. AgdAdInfo
 * refers to it, and it in turn holds the app details.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

public class AppMaterial {
    /**
     * An int flag that reads 0 when unset. Its values are not interpreted here.
     */
    private int adFlag;
    private AgdAppInfo appInfo;
    private String clickUrl;
    private String showUrl;

    public int getAdFlag() {
        return adFlag;
    }

    public AgdAppInfo getAppInfo() {
        return appInfo;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public void setAppInfo(AgdAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }
}
