// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.listeners.AdActionListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.listeners;

public class AdActionListener {
    public void onAdClick() {
    }

    public void onAdShowed() {
    }
}
