// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.client.connect;

public class ServiceConnectCallback {
    public void onConnect() {
    }

    public void onDisconnect() {
    }
}
