/*
 * Mutable pair of contact id and phone number id; without @SerializedName, Gson's default naming
 * would use the field names as JSON keys, so renaming fields changes the format.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public class ContactIdToDm {
    private String contactId;

    private String phoneNumberId;


    public String getContactId() {
        return contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }
}
