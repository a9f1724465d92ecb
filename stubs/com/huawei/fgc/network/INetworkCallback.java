// Stand-in for the maker's FGC SDK class com.huawei.fgc.network.INetworkCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.network;

public class INetworkCallback {
}
