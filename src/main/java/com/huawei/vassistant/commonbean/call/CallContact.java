/*
 * Holds one contact candidate for a call as a plain mutable bean that Gson can fill from JSON and
 * that callers read through getters and setters. Fields carry no checks or defaults beyond Java's,
 * so any string or list may be null and subId starts at 0. Two pairs of accessors share a field:
 * getName and setName read and write contactName, and the one-step sub-id accessors read and write
 * subId.
 */
package com.huawei.vassistant.commonbean.call;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Description: 联系人实体
 */
public class CallContact {
    private String callType;
    /**
     * Gson reads and writes these three fields under the keys given here; the other fields go by
     * their own field names unless the Gson instance sets a naming policy.
     */
    @SerializedName("contactName")
    private String contactName;
    @SerializedName("contactId")
    private String contactId;

    @SerializedName("phoneNumberId")
    private String phoneNumberId;
    private String phoneNumber;
    private boolean isEmergency;
    private String pinyin;
    private String time;
    private String number;
    private String id;
    private int subId;
    /**
     * The setters store the caller's list as is, and the getters hand the same list back, so
     * changes made to it later by a caller show up in this object.
     */
    private List<Map<String, String>> numberInfoList;
    private boolean isFuzzyMatch;
    private List<String> allNumber;
    private String meetimeDevice;

    /**
     * Reads the same subId field that setOneStepSubId writes; this class keeps no separate
     * one-step value.
     */
    public int getOneStepSubId() {
        return subId;
    }

    public void setOneStepSubId(int subId) {
        this.subId = subId;
    }

    public List<String> getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(List<String> allNumber) {
        this.allNumber = allNumber;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return numberInfoList;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isEmergency() {
        return isEmergency;
    }

    public void setEmergency(boolean emergency) {
        isEmergency = emergency;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public boolean isFuzzyMatch() {
        return this.isFuzzyMatch;
    }

    public void setFuzzyMatch(boolean fuzzyMatch) {
        isFuzzyMatch = fuzzyMatch;
    }

    public String getMeetimeDevice() {
        return meetimeDevice;
    }

    public void setMeetimeDevice(String meetimeDevice) {
        this.meetimeDevice = meetimeDevice;
    }

    /**
     * Works as an alias of getContactName, since both read contactName; setName and setContactName
     * therefore overwrite each other.
     */
    public String getName() {
        return contactName;
    }

    public void setName(String name) {
        this.contactName = name;
    }

    /**
     * The text holds only subId; no name or number appears in it.
     */
    @Override
    public String toString() {
        return "subId=" + subId + "}";
    }
}
