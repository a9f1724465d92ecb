// Stand-in for the maker's ad SDK (openalliance) ad: the SDK hands these out; here no ad is ever produced.
package com.huawei.openalliance.ad.inter.data;

public interface IAd {
    AppInfo getAppInfo();
}
