// Stand-in for the maker's nearby SDK ReceiveBroadcastCallback: receives the data of a nearby broadcast.
package com.huawei.nearbysdk;

public interface ReceiveBroadcastCallback {
    void onReceive(byte[] p0);
}
