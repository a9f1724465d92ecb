package com.huawei.iconnect.wearable;

/**
 * Told about a wearable device's connection and the data it sends over its channel.
 */
public interface IDeviceChannelListener {
    void onReceiveData(String deviceMac, byte[] data);

    void onDeviceConnected(String deviceMac);

    void onDeviceDisconnect(String deviceMac);
}
