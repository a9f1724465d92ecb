/*
 * Carries a contact id, phone number id and tail number. It has no getters or setters, so the
 * constructor is the only place the fields are set, and the Gson keys come from @SerializedName.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;

public class ContactBeanToDm {

    @SerializedName("contactId")
    private String contactId;

    @SerializedName("phoneNumberId")
    private String phoneNumberId;

    @SerializedName("tailNumber")
    private String tailNumber;

    public ContactBeanToDm(String contactId, String phoneNumberId, String tailNumber){
        this.contactId = contactId;
        this.phoneNumberId = phoneNumberId;
        this.tailNumber = tailNumber;
    }

    /**
     * The log text labels phoneNumberId as numberId; the JSON key stays phoneNumberId.
     */
    @Override
    public String toString() {
        return "ContactBeanToDm{" +
                "contactId='" + contactId + '\'' +
                ", numberId='" + phoneNumberId + '\'' +
                ", tailNumber='" + tailNumber + '\'' +
                '}';
    }
}
