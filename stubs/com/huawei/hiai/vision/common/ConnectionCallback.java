// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.common.ConnectionCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.common;

public class ConnectionCallback {
    public void onServiceConnect() {
    }

    public void onServiceDisconnect() {
    }
}
