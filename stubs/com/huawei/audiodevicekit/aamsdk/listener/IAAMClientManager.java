// Stand-in for the maker's audio device kit (AAM SDK) IAAMClientManager: the client of the audio device service
// (init, synchronous and asynchronous calls by command byte, listeners); AAMClientManager implements it.
package com.huawei.audiodevicekit.aamsdk.listener;

public interface IAAMClientManager {
    void asyncCall(byte p0, android.os.Bundle p1);

    android.os.Bundle call(byte p0, android.os.Bundle p1);

    void destroy();

    void init(android.content.Context p0);

    void init(android.content.Context p0, String p1);

    void registerEventListener(com.huawei.audiodevicekit.aamsdk.listener.IAAMEventListener p0);

    void registerListener(com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener p0);

    void unregisterEventListener(com.huawei.audiodevicekit.aamsdk.listener.IAAMEventListener p0);

    void unregisterListener(com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener p0);
}
