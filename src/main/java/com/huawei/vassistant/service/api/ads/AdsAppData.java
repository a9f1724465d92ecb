/*
 * Mutable holder for an advertised app's name, icon URL, package name and download or install
 * status. Objects built with the three-argument constructor have no status until setAppStatus
 * supplies one.
 */
package com.huawei.vassistant.service.api.ads;

public class AdsAppData {

    private String appName;

    private String iconUrl;

    private String packageName;

    private AdsAppStatus appStatus;

    public AdsAppData(String iconUrl, String appName, String packageName) {
        // Delegates with a null status, so getAppStatus returns null for objects built this way.
        this(iconUrl, appName, packageName, null);
    }

    /**
     * The parameter order is icon URL, name, package, which differs from the order the fields are
     * declared in.
     */
    public AdsAppData(String iconUrl, String appName, String packageName, AdsAppStatus appStatus) {
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.packageName = packageName;
        this.appStatus = appStatus;
    }

    public String getAppName() {
        return appName;
    }

    public AdsAppStatus getAppStatus() {
        return appStatus;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppStatus(AdsAppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
