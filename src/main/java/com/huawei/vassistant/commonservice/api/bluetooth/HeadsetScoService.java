package com.huawei.vassistant.commonservice.api.bluetooth;

/**
 * 描述：蓝牙耳机Sco状态管理服务类。
 */
public interface HeadsetScoService {
    /**
     * 判断是否是bt sco。
     *
     * @return true: is SCO; false: not SCO
     */
    boolean isScoConnected();

    /**
     * 获取连接的设备的地址。
     *
     * @return connected device address
     */
    String getBluetoothAddress();

    /**
     * 设置连接的设备的地址。
     *
     * @param address connected device address
     */
    void setBluetoothAddress(String address);

    /**
     * 启动连接蓝牙的Sco。
     */
    void startBlueToothSco();

    /**
     * Starts SCO like startBlueToothSco, but with a delay rather than at once.
     */
    void startBluetoothScoDelay();

    /**
     * 启动蓝牙唤醒。
     *
     * @param runnable Callback function
     */
    void startBlueToothWakeup(Runnable runnable);

    /**
     * 停止蓝牙Sco连接。
     */
    void stopBluetoothSco();

    /**
     * 设置断开路连接后的回调。
     *
     * @param disconnectRunnable disconnect callback
     */
    void setDisconnectRunnable(Runnable disconnectRunnable);

    void destroy();

    /**
     * Reports whether an SCO connection attempt is underway, as opposed to already connected.
     */
    boolean isConnectingSco();
}
