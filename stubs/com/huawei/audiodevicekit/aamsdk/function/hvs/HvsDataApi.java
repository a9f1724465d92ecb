// Stand-in for the maker's audio device kit (AAM SDK) HvsDataApi: whether HVS (spatial audio) can play, its
// status and the output device, with a status listener by key; HvsDataApiManager implements it.
package com.huawei.audiodevicekit.aamsdk.function.hvs;

public interface HvsDataApi {
    void registerHvsPlayableStatus(String p0, com.huawei.audiodevicekit.aamsdk.function.hvs.HvsPlayableListener p1);

    void unregisterHvsPlayableStatus(String p0);

    int getHvsPlayableCondition();

    android.os.Bundle getHvsPlayableStatus();

    android.os.Bundle getOutputDeviceInfo();
}
