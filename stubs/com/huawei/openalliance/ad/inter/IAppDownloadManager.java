// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.IAppDownloadManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter;

public class IAppDownloadManager {
    public com.huawei.openalliance.ad.download.app.AppStatus getAppStatus(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
        return null;
    }

    public void startDownload(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
    }

    public void pauseDownload(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
    }

    public void resumeDownload(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
    }

    public void cancelDownload(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
    }

    public boolean openApp(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
        return false;
    }

    public <R> R getDownloadProgress(android.content.Context p0, com.huawei.openalliance.ad.inter.data.INativeAd p1) {
        return null;
    }
}
