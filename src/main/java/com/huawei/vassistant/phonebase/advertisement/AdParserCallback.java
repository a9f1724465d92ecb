package com.huawei.vassistant.phonebase.advertisement;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

/**
 * load ad data callback
 */
public interface AdParserCallback {
    /**
     * parse data list from advertisement obj.
     *
     * @param iNativeAdList INativeAd
     */
    void onParserNativeAdList(List<INativeAd> iNativeAdList);
}
