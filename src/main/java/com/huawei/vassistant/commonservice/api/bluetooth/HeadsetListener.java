/*
 * Callback contract that reports Bluetooth headset SCO link outcomes and whether Bluetooth is
 * currently active.
 */
package com.huawei.vassistant.commonservice.api.bluetooth;

/**
 * 描述：蓝牙耳机监听类。
 */
public interface HeadsetListener {
    enum ScoResult {
        CONNECTED,
        DISCONNECTED,
        FAILED
    }

    void onNotifyHeadsetScoStateChanged(ScoResult state);

    void onNotifyBluetoothStateChanged(boolean isBluetoothActive);
}
