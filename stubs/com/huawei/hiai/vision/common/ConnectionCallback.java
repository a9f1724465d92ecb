// Stand-in for the maker's HiAI vision SDK ConnectionCallback: told when the vision engine service
// connects or disconnects.
package com.huawei.hiai.vision.common;

public class ConnectionCallback {
    public void onServiceConnect() {
    }

    public void onServiceDisconnect() {
    }
}
