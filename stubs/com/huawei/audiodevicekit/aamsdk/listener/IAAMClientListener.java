// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.listener;

public class IAAMClientListener {
    public void onConnectStateChange(boolean p0) {
    }

    public void aamServiceCallback(byte p0, android.os.Bundle p1) {
    }
}
