// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.HiAdSplash:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter;

public class HiAdSplash {
    public static com.huawei.openalliance.ad.inter.HiAdSplash getInstance(android.content.Context p0) {
        return new HiAdSplash();
    }

    public static void setSloganDefTime(int p0) {
    }
}
