// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.data.INativeAd:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.data;

public class INativeAd extends com.huawei.openalliance.ad.inter.data.IAd {
    public <R> R getAdCloseKeyWords() {
        return null;
    }

    public <R> R getImageInfos() {
        return null;
    }

    public boolean triggerClick(android.content.Context p0, Object p1) {
        return false;
    }

    public void showAppDetailPage(android.content.Context p0) {
    }
}
