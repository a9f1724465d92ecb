/*
 * Callback that receives one raw byte array from a device.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener;

public interface IReceiveDataListener {
    void onReceive(byte[] data);
}
