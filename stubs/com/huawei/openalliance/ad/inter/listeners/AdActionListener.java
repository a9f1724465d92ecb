// Stand-in for the maker's ad SDK (openalliance) splash ad action listener.
package com.huawei.openalliance.ad.inter.listeners;

public interface AdActionListener {
    void onAdClick();

    void onAdShowed();
}
