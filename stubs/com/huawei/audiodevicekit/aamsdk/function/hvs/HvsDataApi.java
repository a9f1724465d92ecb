// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.function.hvs.HvsDataApi:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.function.hvs;

public interface HvsDataApi {
    void registerHvsPlayableStatus(String p0, com.huawei.audiodevicekit.aamsdk.function.hvs.HvsPlayableListener p1);

    void unregisterHvsPlayableStatus(String p0);

    int getHvsPlayableCondition();

    android.os.Bundle getHvsPlayableStatus();

    android.os.Bundle getOutputDeviceInfo();
}
