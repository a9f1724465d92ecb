/*
 * Extends the platform Payload with the details of a phone call request: the action, contact id
 * and name, number and number id, and device call type. It also holds the SIM choice, the
 * subscription id, and emergency and multiple-contact flags. Setters store values as given, so
 * nothing here checks that a number or contact is present.
 */
package com.huawei.vassistant.commonservice.bean.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * VoiceCall
 *
 */
public class VoiceCall extends Payload {
    private String action;
    private String contactId;
    private String contactName;
    private String deviceCallType;
    /**
     * Both flags start false until set.
     */
    private boolean isEmergency;
    private boolean isMultipleContacts;
    /**
     * Exposed through getSimType and setSimType rather than accessors named after the field.
     */
    private String phoneCard;
    private String phoneNumber;
    private String phoneNumberId;
    /**
     * Starts at -1, not 0, until setSubId is called; the value is never range-checked.
     */
    private int subId = -1;

    public String getAction() {
        return this.action;
    }

    public String getContactId() {
        return this.contactId;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getDeviceCallType() {
        return this.deviceCallType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPhoneNumberId() {
        return this.phoneNumberId;
    }

    public String getSimType() {
        return this.phoneCard;
    }

    public int getSubId() {
        return this.subId;
    }

    public boolean isEmergency() {
        return this.isEmergency;
    }

    public boolean isMultipleContacts() {
        return this.isMultipleContacts;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setDeviceCallType(String deviceCallType) {
        this.deviceCallType = deviceCallType;
    }

    public void setEmergency(boolean emergency) {
        this.isEmergency = emergency;
    }

    public void setMultipleContacts(boolean multipleContacts) {
        this.isMultipleContacts = multipleContacts;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public void setSimType(String phoneCard) {
        this.phoneCard = phoneCard;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }
}
