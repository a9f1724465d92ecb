// Stand-in for the maker's FGC SDK INetworkCallback: the app's hook for the FGC engine's network
// requests (set through NetworkManager).
package com.huawei.fgc.network;

public interface INetworkCallback {
}
