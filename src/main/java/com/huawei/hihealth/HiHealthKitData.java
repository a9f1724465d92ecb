/*
 * One health record held as a type code, a ContentValues map of named fields and an extras map.
 * Typed getters read ContentValues keys and give defaults when a key is missing. Parceling writes
 * values, type and extras in that order, and the Parcel constructor reads them back in the same
 * order.
 */
package com.huawei.hihealth;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HiHealthKitData implements Parcelable {
    public static final Parcelable.Creator<HiHealthKitData> CREATOR = new Parcelable.Creator<HiHealthKitData>() {
        public HiHealthKitData createFromParcel(Parcel parcel) {
            return new HiHealthKitData(parcel);
        }

        public HiHealthKitData[] newArray(int size) {
            if (size > 65535 || size < 0) {
                return null;
            }
            return new HiHealthKitData[size];
        }
    };
    public Map extras;
    public ContentValues values;
    public int type;

    public HiHealthKitData() {
        this.values = new ContentValues();
        // The extras map starts with an initial capacity of 16.
        this.extras = new HashMap(16);
    }

    public ContentValues getValues() {
        return this.values;
    }

    public double getPointValue() {
        Double asDouble = this.values.getAsDouble("point_value");
        // A missing point value gives -1.0 here, while the other getters give 0, so a caller can
        // tell an absent value from zero.
        return asDouble == null ? -1.0d : asDouble;
    }

    public long getEndTime() {
        Long asLong = this.values.getAsLong("end_time");
        return asLong == null ? 0 : asLong;
    }

    public int getIntPointValue() {
        // ContentValues.getAsInteger converts the stored number or numeric string; if it can't
        // convert, it returns null, and this method then gives 0.
        Integer asInteger = this.values.getAsInteger("point_value");
        return asInteger == null ? 0 : asInteger;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads any key as a long. A missing key or one that can't be converted gives 0, so 0 can't be
     * told apart from a stored zero.
     */
    public long getLong(String str) {
        Long asLong = this.values.getAsLong(str);
        return asLong == null ? 0 : asLong;
    }

    public Map getExtras() {
        return this.extras;
    }

    public long getStartTime() {
        Long asLong = this.values.getAsLong("start_time");
        return asLong == null ? 0 : asLong;
    }

    public String getString(String str) {
        return this.values.getAsString(str);
    }

    public int getType() {
        return this.type;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.values, flags);
        parcel.writeInt(this.type);
        parcel.writeMap(this.extras);
    }

    public HiHealthKitData(Parcel parcel) {
        // Fields are read as values, type, then extras, matching writeToParcel; changing one side
        // alone shifts every later read.
        this.values = (ContentValues) parcel.readParcelable(ContentValues.class.getClassLoader());
        this.type = parcel.readInt();
        this.extras = parcel.readHashMap(HashMap.class.getClassLoader());
    }
}
