/*
 * Mutable per-number record with contact and number ids, a MeeTime support flag, a tail number and
 * two durations. Each field is set independently through its setter, and unset fields stay null,
 * false or 0.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public class PhoneMeeTimeInfo {
    private String contactId;

    private String phoneNumberId;

    private boolean isSupportMeeTime;

    /**
     * tailNumber is a String, so any leading zeros are kept.
     */
    private String tailNumber;

    /**
     * callTime and meeTimeCallTime are separate values with no unit fixed here; setting one never
     * changes the other.
     */
    private long callTime;

    private long meeTimeCallTime;

    public long getCallTime() {
        return callTime;
    }

    public String getContactId() {
        return contactId;
    }

    public long getMeeTimeCallTime() {
        return meeTimeCallTime;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public String getTailNumber() {
        return tailNumber;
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

    public void setMeeTimeCallTime(long meeTimeCallTime) {
        this.meeTimeCallTime = meeTimeCallTime;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSupportMeeTime(boolean supportMeeTime) {
        isSupportMeeTime = supportMeeTime;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }
}
