// Stand-in for the maker's audio device kit DeviceManager2: the earphones whose iConnect data channel
// is open, by MAC address (added on connect, removed on disconnect).
package com.huawei.hiaudiodevicekit.audiobluetooth.device;

import com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect.IConnectDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager2 {
    private static final DeviceManager2 INSTANCE = new DeviceManager2();

    private final Map<String, IConnectDevice> devices = new ConcurrentHashMap<>();

    public static DeviceManager2 getInstance() {
        return INSTANCE;
    }

    public IConnectDevice getDevice(String mac) {
        return mac == null ? null : devices.get(mac);
    }

    public void onChannelConnected(String mac) {
        if (mac != null) {
            devices.putIfAbsent(mac, new IConnectDevice(mac));
        }
    }

    public void onChannelDisconnected(String mac) {
        if (mac != null) {
            devices.remove(mac);
        }
    }
}
