// Stand-in for the maker's audio device kit SendDataEntry: one entry of a frame sent to an earphone.
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity;

public class SendDataEntry {
}
