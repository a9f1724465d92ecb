// Stand-in for the maker's nearby SDK class com.huawei.nearbysdk.ReceiveBroadcastCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nearbysdk;

public interface ReceiveBroadcastCallback {
    void onReceive(byte[] p0);
}
