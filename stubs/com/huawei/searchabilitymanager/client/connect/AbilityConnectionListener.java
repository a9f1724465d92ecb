// Stand-in for the maker's search service SDK class com.huawei.searchabilitymanager.client.connect.AbilityConnectionListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.searchabilitymanager.client.connect;

public class AbilityConnectionListener {
    public void setConnectCallback(com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback p0) {
    }

    public void setClientBinder(android.os.IBinder p0) {
    }

    public void setContext(android.content.Context p0) {
    }

    public <R> R getSearchService() {
        return null;
    }
}
