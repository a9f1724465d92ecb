// Stand-in for the maker's ad SDK (openalliance) splash ad load listener.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdListener {
    void onAdDismissed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();
}
