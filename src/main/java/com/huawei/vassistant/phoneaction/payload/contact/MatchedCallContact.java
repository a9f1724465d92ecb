/*
 * Plain holder for one contact match: a name, a phone number and an integer match index. The index
 * is 0 until set, and nothing here checks its range or that the strings are non-null.
 */
package com.huawei.vassistant.phoneaction.payload.contact;

/**
 * MatchedCallContact
 *
 */
public class MatchedCallContact {
    private String contactName;

    private int matchIndex;

    private String phoneNumber;

    public String getContactName() {
        return contactName;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setMatchIndex(int matchIndex) {
        this.matchIndex = matchIndex;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
