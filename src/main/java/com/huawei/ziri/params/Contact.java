/*
 * Holds one contact entry (name, number, number type, list index, slot id and several extra
 * fields) and carries it between processes as an Android Parcelable. writeToParcel and the Parcel
 * constructor move eight fields in one fixed order, so the two must always change together. The
 * usage count, last-contact time, selected type, primary flag and lookup URI stay on the local
 * object only. equals and hashCode both rest on the same four fields: index, name, number type and
 * number. Contacts that differ only in other fields therefore compare equal and hash alike.
 * ParamsFromUi and ParamsToUi write these parcels inline inside their own.
 */
package com.huawei.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.util.VALog;

public class Contact implements android.os.Parcelable, Cloneable {
    private String mName;

    private String mNumber;

    private String mNumType;

    /**
     * The no-arg constructor leaves this at 0, while the three-argument constructor sets it to -1,
     * so two contacts with the same name, number and type from those two constructors are not
     * equal.
     */
    private int mIndex;

    /**
     * Stays -1 for the no-arg constructor; the three- and four-argument constructors pass -1
     * explicitly down to the five-argument one.
     */
    private int mSlotId = -1;

    /**
     * Defaults to an empty string rather than null, so a contact that never had this set still
     * writes a non-null string to a parcel.
     */
    private String mNumberLoction = "";

    private String mMarkInfo = "";

    private long mDate = 0;

    private long mLastTimeContacted = 0;

    private int mSelectedType = 0;

    private int mTimesUsed = 0;

    private int mIsSuperPrimary = 0;

    private String mLookupUri = "";

    public Contact() {
    }

    /**
     * Reads the eight fields in exactly the order writeToParcel writes them. Every field not read
     * here keeps its declared default, for example times used 0 and lookup URI empty.
     */
    public Contact(Parcel source) {
        mName = source.readString();
        mNumber = source.readString();
        mNumType = source.readString();
        mIndex = source.readInt();
        mSlotId = source.readInt();
        mNumberLoction = source.readString();
        mMarkInfo = source.readString();
        mDate = source.readLong();
    }

    /**
     * Delegates with index -1, and through the four-argument form with slot -1.
     */
    public Contact(String name, String number, String mNumType) {
        this(name, number, mNumType, -1);
    }

    public Contact(String name, String number, String mNumType, int index) {
        this(name, number, mNumType, index, -1);
    }

    /**
     * Every shorter constructor ends here; fields not assigned keep their declared defaults.
     */
    public Contact(String name, String number, String mNumType,
            int index, int slotId) {
        this.mName = name;
        this.mNumber = number;
        this.mNumType = mNumType;
        this.mIndex = index;
        this.mSlotId = slotId;
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public String getNumLocation() {
        return mNumberLoction;
    }

    public void setNumLocation(String numberLoction) {
        this.mNumberLoction = numberLoction;
    }

    public String getMarkInfo() {
        return mMarkInfo;
    }

    public void setMarkInfo(String markInfo) {
        this.mMarkInfo = markInfo;
    }

    public String getNumType() {
        return mNumType;
    }

    public void setNumType(String numType) {
        this.mNumType = numType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getSlotId() {
        return mSlotId;
    }

    public void setSlotId(int slotId) {
        this.mSlotId = slotId;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getDate() {
        return mDate;
    }

    public void setTimesUsed(int timesUsed) {
        mTimesUsed = timesUsed;
    }

    public int getTimesUsed() {
        return mTimesUsed;
    }

    /**
     * Adds to the running count instead of replacing it; a negative argument lowers the count.
     */
    public void addTimeUsed(int times) {
        mTimesUsed += times;
    }

    public void setIsSuperPrimary(int isSuperPrimary) {
        mIsSuperPrimary = isSuperPrimary;
    }

    public int getIsSuperPrimary() {
        return mIsSuperPrimary;
    }

    public void setLookupUri(String lookupUri) {
        mLookupUri = lookupUri;
    }

    public String getLookupUri() {
        return mLookupUri;
    }

    public void setLastTimeContacted(long lastTimeContacted) {
        mLastTimeContacted = lastTimeContacted;
    }

    public long getLastTimeContacted() {
        return mLastTimeContacted;
    }

    public final void setSelectedType(int selectedType) {
        mSelectedType = selectedType;
    }

    public int getSelectedType() {
        return mSelectedType;
    }

    /**
     * Only these eight fields go out, in the order the Parcel constructor reads them back. Adding
     * or reordering a write here without the same change there shifts every later read, including
     * reads by ParamsFromUi and ParamsToUi that follow a nested contact.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mNumber);
        dest.writeString(mNumType);
        dest.writeInt(mIndex);
        dest.writeInt(mSlotId);
        dest.writeString(mNumberLoction);
        dest.writeString(mMarkInfo);
        dest.writeLong(mDate);
    }

    @Override
    public int hashCode() {
        // Example: index 0 with all three strings null gives 2, then 4, 8 and 16, so the result is
        // 16. The four fields are the same ones equals checks, which keeps equal contacts hashing
        // alike.
        int result = mIndex + 2;
        result *= 2;
        result += ((mName == null) ? 0 : mName.hashCode());
        result *= 2;
        result += ((mNumType == null) ? 0 : mNumType.hashCode());
        result *= 2;
        result += ((mNumber == null) ? 0 : mNumber.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals a plain
        // Contact.
        if (getClass() != obj.getClass()) {
            return false;
        }

        Contact other = (Contact) obj;

        if (mIndex != other.mIndex) {
            return false;
        }

        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }

        if (mNumType == null) {
            if (other.mNumType != null) {
                return false;
            }
        } else if (!mNumType.equals(other.mNumType)) {
            return false;
        }

        if (mNumber == null) {
            if (other.mNumber != null) {
                return false;
            }
        } else if (!mNumber.equals(other.mNumber)) {
            return false;
        }

        return true;
    }

    @Override
    public Contact clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException ex) {
            VALog.e("", "" + ex.getMessage());
        }
        // The copy gets only the constructor fields plus the selected type. Location, mark info,
        // date, usage count, last-contact time, primary flag and lookup URI take their declared
        // defaults.
        Contact contact = new Contact(mName, mNumber, mNumType, mIndex, mSlotId);
        contact.setSelectedType(mSelectedType);
        return contact;
    }

    /**
     * Also called directly by ParamsFromUi and ParamsToUi to read contacts nested in their
     * parcels, starting at the current parcel position.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
