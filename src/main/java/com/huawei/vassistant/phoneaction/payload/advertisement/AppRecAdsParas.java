/*
 * Plain holder for three strings, an ads parameter payload, its provider and a title; each setter
 * stores the value as given and each getter returns it unchanged, with no checks.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

public class AppRecAdsParas {
    // 广告内容列表
    private String adsParas;

    // provider
    private String parasProvider;

    private String title;

    public void setAdsParas(String adsParas) {
        this.adsParas = adsParas;
    }

    public String getAdsParas() {
        return adsParas;
    }

    public void setParasProvider(String parasProvider) {
        this.parasProvider = parasProvider;
    }

    public String getParasProvider() {
        return parasProvider;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
