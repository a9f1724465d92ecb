/*
 * A key and value pair of strings for a user preference, passed through a Parcel. Both strings are
 * written key first and read back in that order. toString shows both values in quotes.
 */
package com.huawei.hihealth;

import android.os.Parcel;
import android.os.Parcelable;

public class HiUserPreferenceData implements Parcelable {
    public static final Parcelable.Creator<HiUserPreferenceData> CREATOR = new Parcelable.Creator<HiUserPreferenceData>() {
        public HiUserPreferenceData createFromParcel(Parcel parcel) {
            return new HiUserPreferenceData(parcel);
        }

        public HiUserPreferenceData[] newArray(int size) {
            // Unlike the sibling creators, this allocates exactly the requested size with no range
            // check.
            return new HiUserPreferenceData[size];
        }
    };
    public String key;
    public String value;

    public int describeContents() {
        return 0;
    }

    public String toString() {
        // For key "unit" and value "km" this gives HiUserPreference{key='unit', value='km'}. A
        // null field prints as null inside the quotes.
        return new StringBuffer("HiUserPreference{").append("key='").append(this.key).append('\'').append(", value='").append(this.value).append('\'').append('}').toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeString(this.value);
    }

    public HiUserPreferenceData() {
    }

    /**
     * The key is read before the value, matching writeToParcel.
     */
    public HiUserPreferenceData(Parcel parcel) {
        this.key = parcel.readString();
        this.value = parcel.readString();
    }
}
