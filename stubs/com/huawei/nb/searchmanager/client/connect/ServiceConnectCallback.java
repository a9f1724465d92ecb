// Stand-in for the maker's search service SDK: told when the search service connects or disconnects.
package com.huawei.nb.searchmanager.client.connect;

public interface ServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
