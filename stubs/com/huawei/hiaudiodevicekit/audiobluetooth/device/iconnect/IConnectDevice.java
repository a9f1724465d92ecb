// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect.IConnectDevice:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect;

public class IConnectDevice {
    public void receiveData(byte[] p0) {
    }

    public <R> R getAddress() {
        return null;
    }

    public <R> R getVersion() {
        return null;
    }

    public <R> R getNickname() {
        return null;
    }

    public <R> R getName() {
        return null;
    }

    public <R> R getModel() {
        return null;
    }
}
