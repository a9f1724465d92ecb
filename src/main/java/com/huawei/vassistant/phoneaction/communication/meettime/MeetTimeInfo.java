/*
 * Mutable MeeTime result for one contact number: ids, a support flag, a call time and device data
 * held as a single String. Fields start as null, false and 0, so an unset callTime reads the same
 * as a zero one.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public class MeetTimeInfo {

    private String contactId;

    private String phoneNumberId;

    private boolean isSupportMeeTime;

    private long callTime;

    /**
     * Holds device data as plain text; this class imposes no structure on it.
     */
    private String meetimeDevice;

    public long getCallTime() {
        return callTime;
    }

    public String getContactId() {
        return contactId;
    }

    public String getMeetimeDevice() {
        return meetimeDevice;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public boolean isSupportMeeTime() {
        return isSupportMeeTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setMeetimeDevice(String meetimeDevice) {
        this.meetimeDevice = meetimeDevice;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSupportMeeTime(boolean supportMeeTime) {
        isSupportMeeTime = supportMeeTime;
    }
}
