// Stand-in for the maker's HiAI awareness (context sensing) SDK: told when the connection to the awareness service
// comes up or goes down (see AwarenessManager.connectService).
package com.huawei.hiai.awareness.client;

public interface AwarenessServiceConnection {
    void onConnected();

    void onDisconnected();
}
