// Stand-in for the maker's nearby SDK NearbyAdapter (the nearby radio service used by wake-up
// coordination between devices). The service is not on this device: createInstance never hands out an
// adapter, so the callback is not called.
package com.huawei.nearbysdk;

import android.content.Context;

public class NearbyAdapter {
    private NearbyAdapter() {
    }

    public static void createInstance(Context context, NearbyAdapterCallback callback) {
    }

    public static void releaseInstance() {
    }

    public NearbyBroadcaster getNearbyBroadcaster() {
        return null;
    }
}
