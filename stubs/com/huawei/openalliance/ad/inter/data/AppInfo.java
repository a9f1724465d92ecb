// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.data.AppInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.data;

public class AppInfo {
    public <R> R getAppName() {
        return null;
    }

    public <R> R getIconUrl() {
        return null;
    }

    public void showPrivacyPolicy(android.content.Context p0) {
    }

    public void showPermissionPage(android.content.Context p0) {
    }

    public <R> R getDeveloperName() {
        return null;
    }

    public <R> R getVersionName() {
        return null;
    }

    public static <R> R getAppDesc() {
        return null;
    }

    public String getPackageName() {
        return "";
    }
}
