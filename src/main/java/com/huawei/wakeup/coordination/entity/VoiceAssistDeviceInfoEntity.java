/*
 * Maps a voice assistant device descriptor to and from JSON with fastjson2, keeping all six values
 * as Strings. The @JSONField names on both the fields and the accessors bind the JSON keys
 * (deviceId, deviceName, version, deviceType, productId, subProductId) to the m-prefixed fields.
 * This keeps the prefix out of the JSON, whether the library binds through the fields or the
 * methods.
 */
package com.huawei.wakeup.coordination.entity;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * VoiceAssist device information.
 */
public class VoiceAssistDeviceInfoEntity {
    @JSONField(name = "deviceId")
    private String mDeviceId;

    @JSONField(name = "deviceName")
    private String mDeviceName;

    @JSONField(name = "version")
    private String mVersion;

    /**
     * Device type is kept as text here and is not parsed into the integer codes that SceneInfo
     * uses.
     */
    @JSONField(name = "deviceType")
    private String mDeviceType;

    @JSONField(name = "productId")
    private String mProductId;

    @JSONField(name = "subProductId")
    private String mSubProductId;

    /**
     * Each getter and setter repeats its field's JSON name so that reading and writing use the
     * same key.
     */
    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "deviceName")
    public String getDeviceName() {
        return mDeviceName;
    }

    @JSONField(name = "deviceType")
    public String getDeviceType() {
        return mDeviceType;
    }

    @JSONField(name = "productId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "subProductId")
    public String getSubProductId() {
        return mSubProductId;
    }

    @JSONField(name = "version")
    public String getVersion() {
        return mVersion;
    }

    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "deviceName")
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @JSONField(name = "deviceType")
    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    @JSONField(name = "productId")
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @JSONField(name = "subProductId")
    public void setSubProductId(String subProductId) {
        mSubProductId = subProductId;
    }

    @JSONField(name = "version")
    public void setVersion(String version) {
        mVersion = version;
    }
}
