// Stand-in for the maker's nearby SDK NearbyAdapterCallback: told when the nearby service hands out
// its adapter, and when that service dies.
package com.huawei.nearbysdk;

public interface NearbyAdapterCallback {
    void onAdapterGet(NearbyAdapter adapter);

    void onBinderDied();
}
