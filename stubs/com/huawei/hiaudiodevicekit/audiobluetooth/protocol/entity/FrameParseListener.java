// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity.FrameParseListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity;

public class FrameParseListener {
    public void onParse(byte p0, int p1, byte[] p2) {
    }
}
