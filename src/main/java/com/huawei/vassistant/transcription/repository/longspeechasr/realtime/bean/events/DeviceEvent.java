/*
 * Payload named Device in the System namespace, carrying four strings under deviceType,
 * deviceBrand, deviceManufacturer and deviceName. buildEvents sets every field. The type comes
 * from Build.MODEL, falling back to Build.PRODUCT when the model is empty, and the name is pad or
 * phone depending on whether the device is a tablet.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;

/**
 * Device Event
 *
 */
public class DeviceEvent implements Payload {
    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceBrand")
    private String deviceBrand;

    @SerializedName("deviceManufacturer")
    private String deviceManufacturer;

    @SerializedName("deviceName")
    private String deviceName;

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getName() {
        return "Device";
    }

    @Override
    public String getNameSpace() {
        return "System";
    }
}
