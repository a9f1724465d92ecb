/*
 * Gives access to the HiAd instance for the application context through one static accessor.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.IHiAd;
import com.huawei.vassistant.base.util.AppConfig;

class HiAdUtil {
    public HiAdUtil() {
    }

    public static IHiAd getHiAd() {
        return HiAd.getInstance(AppConfig.getAppContext());
    }
}
