// Stand-in for the maker's audio device kit class com.huawei.audiodevicekit.aamsdk.listener.AudioDataCompositeListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.audiodevicekit.aamsdk.listener;

public class AudioDataCompositeListener {
    public AudioDataCompositeListener() {
    }

    public AudioDataCompositeListener(int p0, Object p1) {
    }

    public boolean matches(int p0, int p1) {
        return false;
    }

    public <R> R getListener() {
        return null;
    }

    public boolean isNeedRefresh() {
        return false;
    }

    public void onAamDataReport(int p0, int p1, android.os.Bundle p2) {
    }
}
