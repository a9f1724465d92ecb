/*
 * Mutable record for an app offered for download, holding its identity, display text, download
 * state and progress, related deeplinks and URLs, and the parameter string handed to the
 * downloader. Every field is set through a plain setter. The one derived value is the download
 * parameter, which getDownloadParam builds on first need from detailId and partnerId and then
 * keeps. toString prints only a subset of fields, for logging.
 */
package com.huawei.vassistant.service.api.agd;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class AgdAppData {
    private String appName;

    private String packageName;

    /**
     * Null until setAppStatus is called; nothing here derives it from progress.
     */
    private AgdAppStatus appStatus;

    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int progress;

    private String iconUrl;

    private String appDeveloperName;

    private String appVersionName;

    private String detailId;

    private String partnerId;

    private String appDescription;

    /**
     * Either set directly or filled in by getDownloadParam, and cached once filled.
     */
    private String downloadParam;

    private String downloadDeeplink;

    private String openDeeplink;

    private String clickDeeplink;

    private String showUrl;

    private String clickUrl;

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppDeveloperName() {
        return appDeveloperName;
    }

    public String getAppName() {
        return appName;
    }

    public AgdAppStatus getAppStatus() {
        return appStatus;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getClickDeeplink() {
        return clickDeeplink;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getDownloadDeeplink() {
        return downloadDeeplink;
    }

    /**
     * 获取下载参数
     *
     * @return 下载参数
     */
    public String getDownloadParam() {
        // A parameter is built only when none is set yet and both ids are non-empty. If either id
        // is null or empty, the stored value, possibly null, is returned unchanged.
        if (TextUtils.isEmpty(downloadParam)
            && !TextUtils.isEmpty(detailId)
            && !TextUtils.isEmpty(partnerId)) {
            // For example, detailId "d1" and partnerId "p1" produce the compact JSON
            // {"detailId":"d1","partnerId":"p1"}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("detailId", this.detailId);
            jsonObject.addProperty("partnerId", this.partnerId);
            // The result is stored in the field, so changing detailId or partnerId afterwards does
            // not alter it unless setDownloadParam is called with null or an empty string first.
            downloadParam = jsonObject.toString();
        }
        return downloadParam;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getOpenDeeplink() {
        return openDeeplink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public int getProgress() {
        return progress;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppDeveloperName(String appDeveloperName) {
        this.appDeveloperName = appDeveloperName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppStatus(AgdAppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setClickDeeplink(String clickDeeplink) {
        this.clickDeeplink = clickDeeplink;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDownloadDeeplink(String downloadDeeplink) {
        this.downloadDeeplink = downloadDeeplink;
    }

    /**
     * An explicit non-empty value wins over the id-based JSON. Passing null or an empty string
     * lets the next getDownloadParam call rebuild it from the ids.
     */
    public void setDownloadParam(String downloadParam) {
        this.downloadParam = downloadParam;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOpenDeeplink(String openDeeplink) {
        this.openDeeplink = openDeeplink;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    @Override
    public String toString() {
        // Reads downloadParam directly rather than through the getter, so it prints null until a
        // parameter is set or derived. Deeplinks, URLs, ids and the description are left out.
        return "AgdAppData{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appStatus=" + appStatus +
                ", progress=" + progress +
                ", downloadParam='" + downloadParam + '\'' +
                ", iconUrl='" + iconUrl +
                ", appDeveloperName=" + appDeveloperName +
                ", appVersionName='" + appVersionName + '\'' +
                '}';
    }
}
