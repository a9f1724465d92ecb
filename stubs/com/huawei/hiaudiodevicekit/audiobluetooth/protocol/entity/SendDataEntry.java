// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity.SendDataEntry:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity;

public class SendDataEntry {
}
