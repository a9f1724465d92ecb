// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.listeners.AppDownloadListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.listeners;

public class AppDownloadListener {
    public void onAppOpen(String p0) {
    }

    public void onAppOpen(com.huawei.openalliance.ad.inter.data.AppInfo p0) {
    }

    public void onDownloadProgress(com.huawei.openalliance.ad.inter.data.AppInfo p0, int p1) {
    }

    public void onStatusChanged(com.huawei.openalliance.ad.download.app.AppStatus p0, com.huawei.openalliance.ad.inter.data.AppInfo p1) {
    }

    public void onUserCancel(com.huawei.openalliance.ad.inter.data.AppInfo p0) {
    }
}
