/*
 * Declares Bluetooth queries: bonded, A2DP and call-assistant devices as platform BluetoothDevice
 * sets, connected, A2DP and headset devices as string lists, and boolean checks for headset, car,
 * wearable, hands-free and active-Bluetooth conditions.
 */
package com.huawei.vassistant.commonservice.api.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Set;

/**
 * 蓝牙设备查询接口。
 */
public interface QueryBtDevice {
    /**
     * 获取A2DP设备。
     *
     * @return java.util.Set<android.bluetooth.BluetoothDevice>
     */
    Set<BluetoothDevice> getA2dpDevice();

    void init();

    List<String> getConnectedDevices();

    List<String> getA2dpDeviceList();

    List<String> getHeadsetDeviceList();

    Set<BluetoothDevice> getBondedDevices();

    Set<BluetoothDevice> getCallAssistantSetDevice();

    boolean isConnectBluetoothHeadset();

    boolean isConnectBluetoothHeadsetOrCarBluetooth();

    boolean hasWearDevice();

    boolean isNeedSendHandFree();

    boolean isBluetoothActive();

    boolean isBluetoothDeviceActive();
}
