/*
 * Carries a fence session's device and message identifiers as seven independent string fields,
 * each read and written only through its own getter and setter. Nothing is checked or derived, so
 * values pass through exactly as set, and an unset field reads back as null.
 */
package com.huawei.vassistant.commonservice.bean.fence;

/**
 * Fence Session
 *
 */

public class Session {

    /**
     * All seven fields start null; no field depends on another, so they may be set in any order.
     */
    private String deviceCategory;

    private String deviceModel;

    private String deviceName;

    private String messageId;

    private String messageName;

    private String messageVersion;

    private String packageName;

    /**
     * Leaves every field null; callers fill only the ones they need through the setters.
     */
    public Session() {

    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
