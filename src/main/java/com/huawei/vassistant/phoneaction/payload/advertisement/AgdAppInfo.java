/*
 * Describes one advertised app as AppMaterial.appInfo holds it: identity (appId, appName,
 * packageName, versions), store text (description, developer, categories, stars, downloads),
 * sizes, icon, and several link URLs. Every field is passed through unchanged and nothing is
 * validated. Most numeric-looking values are kept as strings.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

import com.google.gson.JsonObject;

/**
 * Agd广告应用信息
 *
 */
public class AgdAppInfo {
    /**
     * The ad link pair and the click link pair are separate fields with no fallback between them.
     * Note the different casing: getAdDeeplink but getClickDeepLink.
     */
    private String adDeeplink;
    private String adWapUrl;
    private String appId;
    private String appName;
    private String clickDeepLink;
    private String clickWapUrl;
    private String description; //简介
    private String developerName;
    private String downloadDesc; //下载信息
    /**
     * downloadLink is a plain string and downloadParam is a separate object. Nothing here ties the
     * two together.
     */
    private String downloadLink;
    /**
     * This is a Gson JsonObject, not the org.json JSONObject that FaCardPayload uses. The getter
     * hands back the stored instance itself, so edits through it change this object.
     */
    private JsonObject downloadParam;
    /**
     * Download count is kept as text. Callers wanting a number must parse it and handle
     * non-numeric content.
     */
    private String downloads;
    private String icon;
    private String memo;

    /**
     * openUrl stands apart from the deeplink and wap URL fields, and no priority among them is
     * defined here.
     */
    private String openUrl;
    private String packageName;
    /**
     * Being an int, an unset packageType reads as 0, which matches the first of the two documented
     * values.
     */
    private int packageType; //标识应用是基础版还是增强版 0-基础版 1-增强版
    private String releaseDate;
    private String secCategory;
    /**
     * size is a long and sizeDesc is free text. Setting one never updates the other, so they can
     * disagree.
     */
    private long size;
    private String sizeDesc; //应用大小描述
    /**
     * The rating is a string, so a value such as "4.5" must be parsed by the caller.
     */
    private String stars;
    private String thirdCategory;
    /**
     * Both version fields are strings, even the code. Ordering them as text would put "10" before
     * "9".
     */
    private String versionCode;
    private String versionName;

    public String getAdDeeplink() {
        return adDeeplink;
    }

    public String getAdWapUrl() {
        return adWapUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getClickDeepLink() {
        return clickDeepLink;
    }

    public String getClickWapUrl() {
        return clickWapUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getDownloadDesc() {
        return downloadDesc;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public JsonObject getDownloadParam() {
        return downloadParam;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getIcon() {
        return icon;
    }

    public String getMemo() {
        return memo;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSecCategory() {
        return secCategory;
    }

    public long getSize() {
        return size;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public String getStars() {
        return stars;
    }

    public String getThirdCategory() {
        return thirdCategory;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAdDeeplink(String adDeeplink) {
        this.adDeeplink = adDeeplink;
    }

    public void setAdWapUrl(String adWapUrl) {
        this.adWapUrl = adWapUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClickDeepLink(String clickDeepLink) {
        this.clickDeepLink = clickDeepLink;
    }

    public void setClickWapUrl(String clickWapUrl) {
        this.clickWapUrl = clickWapUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setDownloadDesc(String downloadDesc) {
        this.downloadDesc = downloadDesc;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setDownloadParam(JsonObject downloadParam) {
        this.downloadParam = downloadParam;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSecCategory(String secCategory) {
        this.secCategory = secCategory;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setThirdCategory(String thirdCategory) {
        this.thirdCategory = thirdCategory;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
