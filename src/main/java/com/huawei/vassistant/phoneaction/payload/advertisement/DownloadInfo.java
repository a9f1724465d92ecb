/*
 * Holds the details an ad download jump needs: ad id, ad response and app package, all stored as
 * strings. AdDownloadPagePayload embeds it.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

/**
 * 广告跳转下载应用信息
 *
 */
public class DownloadInfo {
    private String adId;
    /**
     * The ad response is held as a single opaque string, and nothing in this class parses it.
     */
    private String adResponse;
    private String appPackage;

    public String getAdId() {
        return adId;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
