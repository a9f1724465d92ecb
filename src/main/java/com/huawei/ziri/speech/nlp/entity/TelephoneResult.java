/*
 * Dial NLP result that carries a contact list and a code string on top of the shared NlpResult
 * fields. writeToParcel writes type, raw text, tip, code, inverted success flag, provider, then
 * the contact list. createFromParcel reads the same sequence without the type, which
 * NlpResult.CREATOR consumes before dispatching on type 0.
 */
package com.huawei.ziri.speech.nlp.entity;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TelephoneResult extends NlpResult {
    public static final Creator<TelephoneResult> CREATOR = new Creator<TelephoneResult>() {
        @Override
        public TelephoneResult[] newArray(int size) {
            return new TelephoneResult[size];
        }

        @Override
        public TelephoneResult createFromParcel(Parcel in) {
            if (in == null)
                return null;

            TelephoneResult result = new TelephoneResult();
            result.setRawText(in.readString());
            result.setTip(in.readString());
            // The code is read before the success flag, unlike the other results, because
            // writeToParcel writes it in that slot.
            result.setCode(in.readString());
            result.setSuccessful(in.readInt() == 0);
            result.setProvider(in.readInt());
            // readList appends into the field's initial empty list instead of replacing it, using
            // the class loader of the creator's class.
            in.readList(result.mContact, getClass().getClassLoader());
            return result;
        }
    };
    private List<String> mContact = new ArrayList<String>();
    private String mCode;

    public List<String> getContacts() {
        return mContact;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setContacts(List<String> mContact) {
        this.mContact = mContact;
    }

    @Override
    public int getType() {
        return TYPE_DIAL;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    @Override
    public String toString() {
        return "Dial[status=" + (isSuccessful()) + ",name=" + mContact + ",tip=" + getTip()
                + ",rawtext=" + getRawText() + "code" + getCode() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getType());
        dest.writeString(getRawText());
        dest.writeString(getTip());
        dest.writeString(getCode());
        if (isSuccessful()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
        }
        dest.writeInt(getProvider());
        // Pairs with the readList call in the creator, which restores the elements in the same
        // order.
        dest.writeList(mContact);
    }
}
