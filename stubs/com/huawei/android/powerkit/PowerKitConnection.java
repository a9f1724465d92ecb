/* Stand-in for the phone maker's framework extension PowerKitConnection (com.huawei.android.powerkit); no registry serves it. */
package com.huawei.android.powerkit;

public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
