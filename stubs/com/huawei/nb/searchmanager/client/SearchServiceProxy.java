// Stand-in for the maker's search service SDK client SearchServiceProxy (the on-device full-text search
// service of the file manager). The service is not on this device: connect never succeeds (the
// callback hears onDisconnect) and beginSearch gives no session (null).
package com.huawei.nb.searchmanager.client;

import android.content.Context;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;

public class SearchServiceProxy {
    public SearchServiceProxy(Context context) {
    }

    public void connect(ServiceConnectCallback callback) {
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    public SearchSession beginSearch(String groupId, String packageName) {
        return null;
    }

    public void endSearch(String groupId, String packageName, SearchSession session) {
    }

    public void setAccessable(String packageName, boolean accessible) {
    }
}
