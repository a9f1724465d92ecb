/*
 * Describes a device for output with a string type, a name and a public flag. toString renders it
 * through org.json in toJsonString rather than through Gson. The literal keys there must therefore
 * stay in step with the @SerializedName keys, or the two outputs will disagree.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeeTimeDeviceEntityToDm {

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("isPublicDevice")
    private boolean isPublicDevice;

    /**
     * deviceType is a String here, whereas MeeTimeDeviceEntity keeps an int code.
     */
    public MeeTimeDeviceEntityToDm(String deviceType, String deviceName, boolean isPublicDevice){
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.isPublicDevice = isPublicDevice;
    }

    private static String toJsonString(MeeTimeDeviceEntityToDm mDeviceInfo) {
        if (mDeviceInfo == null) return "";
        // JSONObject.put with a null value removes the key, so a null deviceType or deviceName is
        // left out of the string rather than written as null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("deviceType", mDeviceInfo.deviceType);
            jsonObj.put("deviceName", mDeviceInfo.deviceName);
            jsonObj.put("isPublicDevice", mDeviceInfo.isPublicDevice);
        } catch (JSONException e) {
            VaLog.error("MeeTimeDeviceEntityToDm", "DriveModeInfo to JSONObject error " );
        }

        // After a JSONException, the keys put so far are still returned.
        return jsonObj.toString();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isPublicDevice() {
        return isPublicDevice;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPublicDevice(boolean publicDevice) {
        isPublicDevice = publicDevice;
    }

    @Override
    public String toString() {
        return toJsonString(this);
    }
}
