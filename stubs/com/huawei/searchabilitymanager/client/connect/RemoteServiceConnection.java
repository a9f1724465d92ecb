// Stand-in for the maker's search service SDK RemoteServiceConnection: binds the app to the phone's search
// service (package and class given). That service is not on this device: connect answers false (no binding).
package com.huawei.searchabilitymanager.client.connect;

import android.content.Context;

public class RemoteServiceConnection {
    public RemoteServiceConnection(Context context, String packageName, String className) {
    }

    public boolean connect(AbilityConnectionListener listener) {
        return false;
    }

    public void disconnect() {
    }
}
