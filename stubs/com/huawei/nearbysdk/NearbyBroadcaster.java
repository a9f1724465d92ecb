// Stand-in for the maker's nearby SDK NearbyBroadcaster (broadcasts between nearby devices over
// the radio, used by wake-up coordination): no nearby service runs here, so nothing is sent or received.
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
