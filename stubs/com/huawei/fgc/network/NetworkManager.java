// Stand-in for the maker's FGC SDK class com.huawei.fgc.network.NetworkManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.network;

public class NetworkManager {
    public static com.huawei.fgc.network.NetworkManager getInstance() {
        return new NetworkManager();
    }

    public static <R> R getRestClient() {
        return null;
    }

    public static void setNetworkCallback(com.huawei.fgc.network.INetworkCallback p0) {
    }
}
