/*
 * Represents a single phone contact entry that can be sent across Android processes as a
 * Parcelable and copied with clone. writeToParcel and the Parcel constructor must keep the same
 * field order: name, number, numType, index, subId, number location, mark info, date. Fields
 * outside that list, such as contactId, oneStepSubId, selectedType and the usage counters, come
 * back with their defaults after a round trip. Equality and hashing rest on index, name, numType
 * and number only.
 */
package com.huawei.vassistant.commonbean.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.base.util.VaLog;

public class Contact implements Parcelable, Cloneable {
    /**
     * Marks an unset value; the three-argument constructor uses it for index, and oneStepSubId
     * starts with it.
     */
    private static final int INVALID_VALUE = -1;
    private static final String TAG = "HwVAssistant_Contact";

    private String name;

    private String number;

    private String numType;

    private int index;

    private int subId;

    /**
     * Starts at -1, so an untouched contact reports no one-step sub-id, while subId starts at 0.
     */
    private int oneStepSubId = INVALID_VALUE;

    private int selectedType;

    private String numberLoction = "";

    private String markInfo = "";

    private String contactId = "";

    private long date = 0;

    private long lastTimeContacted = 0;

    private int timesUsed = 0;

    private int isSuperPrimary = 0;

    private String lookupUri = "";


    /**
     * Unlike the three-argument constructor, this one leaves index at 0 rather than -1.
     */
    public Contact() {
        this(null, null, null, 0);
    }

    public Contact(String name, String number, String numType) {
        this(name, number, numType, INVALID_VALUE);
    }

    public Contact(String name, String number, String numType, int index) {
        this.name = name;
        this.number = number;
        this.numType = numType;
        this.index = index;
        this.subId = 0;
    }

    /**
     * Adds value to the count with plain int arithmetic, so a negative value lowers it and a sum
     * past Integer.MAX_VALUE wraps around.
     */
    public void addTimeUsed(int value) {
        timesUsed += value;
    }

    /**
     * Two contacts are equal when index matches and name, numType and number are each both null or
     * equal; subId, location, dates and the other fields are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        Contact other = (object instanceof Contact) ? (Contact) object : null;
        if (other == null) {
            return false;
        }
        if (index != other.index) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (numType == null) {
            if (other.numType != null) {
                return false;
            }
        } else if (!numType.equals(other.numType)) {
            return false;
        }
        if (number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!number.equals(other.number)) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same four fields as equals, so equal contacts always hash alike. Example with
     * index -1 and all three strings null: (-1 + 2) * 2 = 2, then 2 * 2 = 4, then 4 * 2 = 8, and 8
     * is returned.
     */
    @Override
    public int hashCode() {
        int result = (index + 2) * 2;
        result = (name != null ? result + name.hashCode() : result) * 2;
        result = (numType != null ? result + numType.hashCode() : result) * 2;
        return number != null ? result + number.hashCode() : result;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumType() {
        return numType;
    }

    public void setNumType(String numType) {
        this.numType = numType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOneStepSubId() {
        return oneStepSubId;
    }

    public final void setOneStepSubId(int subId) {
        this.oneStepSubId = subId;
    }


    public int getSubId() {
        return subId;
    }

    public final void setSubId(int subId) {
        this.subId = subId;
    }

    public String getNumLocation() {
        return numberLoction;
    }

    public void setNumLocation(String number) {
        this.numberLoction = number;
    }

    public String getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(String content) {
        this.markInfo = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel is skipped silently: nothing is written and no error is raised.
        if (dest == null) {
            return;
        }
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(numType);
        dest.writeInt(index);
        dest.writeInt(subId);
        dest.writeString(numberLoction);
        dest.writeString(markInfo);
        dest.writeLong(date);
    }

    /**
     * 对象拷贝
     *
     * @return Contact
     */
    @Override
    public Contact clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            VaLog.error(TAG, "CloneNotSupportedException");
        }

        // The copy is built through the constructor, so only name, number, numType, index, subId,
        // selectedType and oneStepSubId carry over; location, mark info, contactId, date and the
        // counters take their field defaults.
        Contact contactObj = new Contact(name, number, numType, index);
        contactObj.setSubId(subId);
        contactObj.setSelectedType(selectedType);
        contactObj.setOneStepSubId(oneStepSubId);
        return contactObj;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public final void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Lets Android rebuild Contact objects and arrays from a Parcel, as the counterpart of
     * writeToParcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Contact(Parcel src) {
        // Java evaluates these arguments left to right, so name, number, numType and index are
        // read in the order writeToParcel wrote them; the reads below must follow that same order.
        this(src.readString(), src.readString(), src.readString(), src.readInt());
        this.subId = src.readInt();
        this.numberLoction = src.readString();
        this.markInfo = src.readString();
        this.date = src.readLong();
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long dateTime) {
        this.date = dateTime;
    }

    public long getLastTimeContacted() {
        return lastTimeContacted;
    }

    public void setLastTimeContacted(long lastTime) {
        this.lastTimeContacted = lastTime;
    }

    public int getTimesUsed() {
        return timesUsed;
    }

    public void setTimesUsed(int times) {
        this.timesUsed = times;
    }

    public int getIsSuperPrimary() {
        return isSuperPrimary;
    }

    public void setIsSuperPrimary(int superPrimary) {
        this.isSuperPrimary = superPrimary;
    }

    public String getLookupUri() {
        return lookupUri;
    }

    public void setLookupUri(String uri) {
        this.lookupUri = uri;
    }
}
