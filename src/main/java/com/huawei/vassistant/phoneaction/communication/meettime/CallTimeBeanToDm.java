/*
 * Carries a contact id, phone number id and call time, with Gson keys pinned by @SerializedName so
 * renaming a field leaves the JSON keys unchanged.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;

public class CallTimeBeanToDm {

    @SerializedName("contactId")
    private String contactId;

    @SerializedName("phoneNumberId")
    private String phoneNumberId;

    @SerializedName("callTime")
    private long callTime;

    /**
     * The two ids have no setters, so they are fixed here; only callTime can be changed later,
     * through setCallTime.
     */
    public CallTimeBeanToDm(String contactId, String phoneNumberId, long callTime){
        this.contactId = contactId;
        this.phoneNumberId = phoneNumberId;
        this.callTime = callTime;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    @Override
    public String toString() {
        return "ContactBeanToDm{" +
                "contactId='" + contactId + '\'' +
                ", phoneNumberId='" + phoneNumberId + '\'' +
                ", callTime='" + callTime + '\'' +
                '}';
    }
}
