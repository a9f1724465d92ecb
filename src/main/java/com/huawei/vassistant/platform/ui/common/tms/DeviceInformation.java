/*
 * Gson data holder for the device part of a sign request; each field is written under its
 * @SerializedName key. TmsNetUtil.getDeviceInformation fills it, setting the model only when it
 * passes a length check.
 */
package com.huawei.vassistant.platform.ui.common.tms;

import com.google.gson.annotations.SerializedName;

class DeviceInformation {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("idType")
    private int idType;

    @SerializedName("deviceType")
    private int deviceType;

    @SerializedName("deviceModel")
    private String deviceModel;

    public DeviceInformation() {}

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

}
