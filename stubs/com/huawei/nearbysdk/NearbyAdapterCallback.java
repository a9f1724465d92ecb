// Stand-in for the maker's nearby SDK class com.huawei.nearbysdk.NearbyAdapterCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nearbysdk;

public interface NearbyAdapterCallback {
}
