// Stand-in for the maker's nearby SDK class com.huawei.nearbysdk.NearbyBroadcaster:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nearbysdk;

public class NearbyBroadcaster {
    public void receiveBroadcast(int p0, int p1, com.huawei.nearbysdk.ReceiveBroadcastCallback p2) {
    }

    public void stopBroadcast(int p0, int p1) {
    }

    public void stopReceiveBroadcast(int p0, int p1) {
    }

    public void broadcast(int p0, int p1, byte[] p2) {
    }

    public void changeBroadcastContent(int p0, int p1, byte[] p2) {
    }

    public void setHivoiceBinding(boolean p0) {
    }
}
