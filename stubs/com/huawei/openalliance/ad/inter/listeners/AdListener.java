// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.listeners.AdListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.listeners;

public class AdListener {
    public void onAdDismissed() {
    }

    public void onAdFailedToLoad(int p0) {
    }

    public void onAdLoaded() {
    }
}
