package com.huawei.hilink.framework.kit.callback;

/**
 * Events of a BLE connection made through the proxy.
 */
public interface BleBaseCallback {
    void onConnectionStateChange(String mac, int status, int newStatus);

    void onServicesDiscovered(int status);

    void onCharacteristicWrite(String data);

    void onCharacteristicRead(String data);

    void onCharacteristicChanged(String data);

    void onMtuChanged(int mtu, int status);
}
