/*
 * Device entry whose constructor copies address, version, nickname, name and model from an
 * IConnectDevice into the inherited BaseDevice fields. After that, type, MAC, name, battery
 * levels, supported noise modes and current ANC mode are set separately. getProductId derives its
 * result from the copied model through ProductHelper, so it relies on the setModel call made in
 * the constructor.
 */
package com.huawei.hiaudiodevicekit.hiplay.entity;

import com.huawei.hiaudiodevicekit.audiobluetooth.device.base.BaseDevice;
import com.huawei.hiaudiodevicekit.audiobluetooth.device.iconnect.IConnectDevice;
import com.huawei.hiaudiodevicekit.utils.product.ProductHelper;

public class HiPlayDevice extends BaseDevice {

    public int deviceType;

    public String macAddress;

    public String deviceName;

    /**
     * 电量
     */
    public int[] batteryLevels;

    /**
     * 支持的降噪模式
     */
    public int[] noiseModes;


    /**
     * Stays at -1 until setAncMode is called.
     */
    public int ancMode = -1;

    public int getAncMode() {
        return ancMode;
    }

    public int[] getNoiseModes() {
        return noiseModes;
    }

    public int[] getBatteryLevels() {
        return batteryLevels;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 产品ID，由型号查得；未知型号为空串
     */
    public String getProductId() {
        // The model is matched against Product model IDs ignoring case; for example a model of
        // "00003c" yields "ZA07", while a null, empty or unmatched model yields "".
        return ProductHelper.getProductId(getModel());
    }

    public void setAncMode(int ancMode) {
        this.ancMode = ancMode;
    }

    public void setNoiseModes(int[] noiseModes) {
        this.noiseModes = noiseModes;
    }

    public void setBatteryLevels(int[] batteryLevels) {
        this.batteryLevels = batteryLevels;
    }

    /**
     * 将外部的 IConnectDevice 信息拷贝一份数据过来
     *
     * @param iConnectDevice iConnectDevice
     */
    public HiPlayDevice(IConnectDevice iConnectDevice) {
        // A null iConnectDevice throws NullPointerException here, before any field is copied.
        this.setAddress(iConnectDevice.getAddress());
        this.setVersion(iConnectDevice.getVersion());
        this.setNickname(iConnectDevice.getNickname());
        this.setName(iConnectDevice.getName());
        this.setModel(iConnectDevice.getModel());
    }
}
