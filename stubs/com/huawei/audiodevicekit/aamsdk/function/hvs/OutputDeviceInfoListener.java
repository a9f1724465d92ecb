// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.function.hvs.OutputDeviceInfoListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.function.hvs;

public class OutputDeviceInfoListener {
    public void onOutputDeviceChange(android.os.Bundle p0) {
    }
}
