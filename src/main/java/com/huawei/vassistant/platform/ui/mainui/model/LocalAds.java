/*
 * Mutable holder pairing a native ad object with its placement id; the id starts empty rather than
 * null.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class LocalAds {
    public INativeAd nativeAd;
    public String adPlacementId = "";

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdPlacementId(String adId) {
        this.adPlacementId = adId;
    }
}
