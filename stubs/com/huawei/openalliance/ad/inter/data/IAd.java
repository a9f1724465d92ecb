// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.data.IAd:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter.data;

public class IAd {
    public com.huawei.openalliance.ad.inter.data.AppInfo getAppInfo() {
        return null;
    }
}
