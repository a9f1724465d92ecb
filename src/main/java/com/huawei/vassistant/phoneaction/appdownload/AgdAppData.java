/*
 * Mutable holder for one app entry: package, names, links and download parameters, plus the status
 * and progress that AgdDownloadManager writes as it checks installs, queries tasks and picks the
 * action for a tap.
 */
package com.huawei.vassistant.phoneaction.appdownload;

public class AgdAppData {

    public String packageName;

    public String appName;

    public String appId;

    public String downloadUrl;

    public String iconPath;

    public String appVersion;

    /**
     * When non-empty, AgdDownloadManager.openApp opens this as a VIEW intent bound to packageName.
     */
    public String launchUrl;

    public String title;

    /**
     * Used by openAppOrMarket for apps that are not installed; when empty, a market details link
     * built from packageName is used instead.
     */
    public String detailUrl;

    /**
     * Passed unchanged into the StartDownloadV2IPCRequest.
     */
    public String downloadParams;

    /**
     * Null until set; when the client is connected, a null status finds no entry in actionHandlers
     * and a tap does nothing.
     */
    public AgdAppStatus status;

    /**
     * Copied from the service's TaskInfo or refresh callback; no range is enforced here.
     */
    public int progress;

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public AgdAppStatus getStatus() {
        return status;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getDownloadParams() {
        return downloadParams;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(AgdAppStatus status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
