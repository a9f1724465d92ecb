// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.function.hvs.HvsPlayableListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.function.hvs;

public class HvsPlayableListener {
    public void onHvsPlayableStatusChange(android.os.Bundle p0) {
    }
}
