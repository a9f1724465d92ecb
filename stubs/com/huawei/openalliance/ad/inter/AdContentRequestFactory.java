// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.inter.AdContentRequestFactory:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.inter;

public class AdContentRequestFactory {
}
