// Stand-in for the maker's audio device kit FrameParseListener: receives each type-length-value
// entry that ByteUtils.parseTlv reads from a frame.
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity;

public interface FrameParseListener {
    void onParse(byte type, int length, byte[] value);
}
