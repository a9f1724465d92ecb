// Stand-in for the maker's audio device kit (AAM SDK) IAudioDataManager: queries and sets audio device data by
// type and registers data listeners by key; AudioDataManager implements it.
package com.huawei.audiodevicekit.aamsdk.listener;

public interface IAudioDataManager {
    void init(android.content.Context p0);

    void destroy();

    void registerAamDataListener(String p0, com.huawei.audiodevicekit.aamsdk.listener.AudioDataCompositeListener p1);

    void unregisterAamDataListener(String p0);

    android.os.Bundle queryAamData(int p0);

    android.os.Bundle queryAamData(int p0, android.os.Bundle p1);

    android.os.Bundle setAamData(int p0, android.os.Bundle p1);
}
