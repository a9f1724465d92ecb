// Stand-in for the maker's HiAI awareness (context sensing) service client: told when the connection to the service
// comes up or goes down.
package com.huawei.hiai.awareness.service;

public interface AwarenessServiceConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
