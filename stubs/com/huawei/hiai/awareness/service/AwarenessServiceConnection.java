// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.service.AwarenessServiceConnection:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.service;

public interface AwarenessServiceConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
