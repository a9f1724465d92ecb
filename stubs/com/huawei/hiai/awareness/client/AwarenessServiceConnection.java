// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.AwarenessServiceConnection:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public interface AwarenessServiceConnection {
    void onConnected();

    void onDisconnected();
}
