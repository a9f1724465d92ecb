package com.huawei.vassistant.phonebase.bluetooth;

/**
 * 蓝牙耳机监听: SCO连接结果和蓝牙耳机连接状态
 */
public interface HeadsetListener {
    void onNotifyHeadsetScoStateChanged(HeadsetManager.ScoResult result);

    void onNotifyBluetoothStateChanged(boolean connected);
}
