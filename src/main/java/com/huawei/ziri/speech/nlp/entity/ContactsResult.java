/*
 * Contact NLP result that carries a list of names and round-trips through a Parcel alongside the
 * shared NlpResult fields. writeToParcel emits the type int first, but createFromParcel starts at
 * the raw text. Reading therefore expects the type to have been consumed already, as
 * NlpResult.CREATOR does before dispatching on type 7.
 */
package com.huawei.ziri.speech.nlp.entity;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class ContactsResult extends NlpResult {
    public static final Creator<ContactsResult> CREATOR = new Creator<ContactsResult>() {
        @Override
        public ContactsResult[] newArray(int size) {
            return new ContactsResult[size];
        }

        @Override
        public ContactsResult createFromParcel(Parcel in) {
            if (in == null)
                return null;

            ContactsResult result = new ContactsResult();
            result.setRawText(in.readString());
            result.setTip(in.readString());
            // Success is encoded inverted: writeToParcel stores 0 for success and 1 for failure,
            // so only 0 reads back as true.
            result.setSuccessful(in.readInt() == 0);
            result.setProvider(in.readInt());
            // Replaces the field's initial empty list with the list read back from the parcel.
            result.mContacts = in.createStringArrayList();
            return result;
        }
    };

    private List<String> mContacts = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE_CONTACT;
    }

    public List<String> getContacts() {
        return mContacts;
    }

    /**
     * Stores the caller's list reference as is, so later changes by the caller show through
     * getContacts.
     */
    public void setContact(List<String> contacts) {
        this.mContacts = contacts;
    }

    @Override
    public String toString() {
        return "ContactResult[status=" + (isSuccessful()) + ",name="
                + mContacts + ",tip=" + getTip()
                + ",rawtext=" + getRawText() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must mirror the reads: type, raw text, tip, success flag, provider,
        // then names.
        dest.writeInt(getType());
        dest.writeString(getRawText());
        dest.writeString(getTip());
        if (isSuccessful()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
        }
        dest.writeInt(getProvider());
        // written as a plain string list to match createStringArrayList on the read side
        dest.writeStringList(mContacts);
    }

}
