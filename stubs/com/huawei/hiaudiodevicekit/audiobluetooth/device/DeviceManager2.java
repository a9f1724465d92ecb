// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.audiobluetooth.device.DeviceManager2:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.audiobluetooth.device;

public class DeviceManager2 {
    public static com.huawei.hiaudiodevicekit.audiobluetooth.device.DeviceManager2 getInstance() {
        return new DeviceManager2();
    }

    public static <R> R getDevice(String p0) {
        return null;
    }

    public static void onChannelConnected(String p0) {
    }

    public static void onChannelDisconnected(String p0) {
    }
}
