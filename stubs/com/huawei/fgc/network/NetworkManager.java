// Stand-in for the maker's FGC SDK NetworkManager: holds the app's network callback; the FGC cloud
// client (RestClient) is not set up on this device, so there is none (null) and callers report
// "client is empty".
package com.huawei.fgc.network;

import com.huawei.hms.network.restclient.RestClient;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private volatile INetworkCallback networkCallback;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public RestClient getRestClient() {
        return null;
    }

    public void setNetworkCallback(INetworkCallback callback) {
        networkCallback = callback;
    }

    public INetworkCallback getNetworkCallback() {
        return networkCallback;
    }
}
