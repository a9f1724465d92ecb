// Stand-in for the maker's nearby SDK class com.huawei.nearbysdk.NearbyAdapter:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nearbysdk;

public class NearbyAdapter {
    public static void createInstance(android.content.Context p0, Object p1) {
    }

    public <R> R getNearbyBroadcaster() {
        return null;
    }

    public static void releaseInstance() {
    }
}
