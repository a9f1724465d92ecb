// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.listener.IAudioDataListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.listener;

public class IAudioDataListener {
    public void onAamDataReport(int p0, int p1, android.os.Bundle p2) {
    }
}
