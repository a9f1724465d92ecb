package com.huawei.vassistant.bluetooth;

/**
 * 蓝牙耳机监听
 */
public interface IHeadsetListener {
    /**
     * 耳机通道状态改变事件回调
     *
     * @param isOn
     *      true: 耳机连接成功
     *      false: 耳机连接失败
     */
    void onNotifyHeadsetScoStateChanged(boolean isOn);

    /**
     * 蓝牙状态改变事件回调
     *
     * @param isOn
     *      true: 蓝牙为打开状态
     *      false：蓝牙为关闭状态
     */
    void onNotifyBluetoothStateChanged(boolean isOn);
}
