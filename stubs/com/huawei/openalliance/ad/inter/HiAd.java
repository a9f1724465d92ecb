// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.HiAd:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter;

public class HiAd extends com.huawei.openalliance.ad.inter.IHiAd {
    public static com.huawei.openalliance.ad.inter.IHiAd getInstance(Object p0) {
        return new com.huawei.openalliance.ad.inter.IHiAd();
    }

    public static com.huawei.openalliance.ad.inter.HiAd getInstance(android.content.Context p0) {
        return new HiAd();
    }

    public com.huawei.openalliance.ad.inter.IAppDownloadManager getAppDownloadManager() {
        return new com.huawei.openalliance.ad.inter.IAppDownloadManager();
    }

    public void setAppDownloadListener(com.huawei.openalliance.ad.inter.listeners.AppDownloadListener p0) {
    }
}
