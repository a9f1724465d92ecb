package com.huawei.vassistant.voiceui.ads;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.vassistant.service.api.agd.AgdAppData;

import java.util.List;

/**
 * the front interface to advertising module
 *
 */
public interface RecAdService {
    /**
     * showRecAds
     *
     * @param showList ads to show
     */
    void showRecAds(List<INativeAd> showList);

    /**
     * showRecAgd
     *
     * @param showList apps to show
     */
    void showRecAgd(List<AgdAppData> showList);
}
