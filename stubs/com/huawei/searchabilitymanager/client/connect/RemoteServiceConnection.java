// Stand-in for the maker's search service SDK class com.huawei.searchabilitymanager.client.connect.RemoteServiceConnection:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.searchabilitymanager.client.connect;

public class RemoteServiceConnection {
    public RemoteServiceConnection() {
    }

    public RemoteServiceConnection(android.content.Context p0, String p1, String p2) {
    }

    public <R> R connect(com.huawei.searchabilitymanager.client.connect.AbilityConnectionListener p0) {
        return null;
    }

    public void disconnect() {
    }
}
