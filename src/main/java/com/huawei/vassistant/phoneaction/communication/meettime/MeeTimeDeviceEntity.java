/*
 * Mutable record for one device reported for a phone number: communication id, number, display
 * name, integer type code and a private flag, set field by field through setters.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public class MeeTimeDeviceEntity {
    private String mCommunicationId;

    private String mPhoneNumber;

    private String mDeviceName;

    /**
     * setDeviceType stores any int without checking it; a new entity holds 0 here, not
     * UNKNOWN_DEVICE_TYPE (-1).
     */
    private int mDeviceType;

    /**
     * Stays false until setPrivate runs.
     */
    private boolean isPrivate;

    public String getCommunicationId() {
        return mCommunicationId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setCommunicationId(String communicationId) {
        this.mCommunicationId = communicationId;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
