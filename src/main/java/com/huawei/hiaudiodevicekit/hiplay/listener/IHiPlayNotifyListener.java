package com.huawei.hiaudiodevicekit.hiplay.listener;

import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent;

/**
 * 指定 address Notify listener
 */
public interface IHiPlayNotifyListener {

    /**
     * 电量信息变化
     *
     * @param batteryPercent battery
     */
    void onBatteryNotify(BatteryPercent batteryPercent);

    /**
     * 降噪信息变化
     *
     * @param code 降噪模式
     */
    void onNoiseCtrlNotify(int code);
}
