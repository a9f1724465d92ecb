/*
 * A Parcelable health query made of a type code, a start time, an end time and an optional query
 * option. The Parcel constructor reads these fields in the same order that writeToParcel writes
 * them, and subclasses add their own data after these four fields.
 */
package com.huawei.hihealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hihealthkit.HiHealthDataQueryOption;

public class HiHealthDataQuery implements Parcelable {
    public static final Parcelable.Creator<HiHealthDataQuery> CREATOR = new Parcelable.Creator<HiHealthDataQuery>() {
        public HiHealthDataQuery createFromParcel(Parcel parcel) {
            return new HiHealthDataQuery(parcel);
        }

        public HiHealthDataQuery[] newArray(int size) {
            // Out-of-range sizes give null, not an empty array, so callers must check the result.
            if (size > 65535 || size < 0) {
                return null;
            }
            return new HiHealthDataQuery[size];
        }
    };
    public long endTime;
    public HiHealthDataQueryOption queryOption;
    public long startTime;
    public int type;

    public HiHealthDataQuery() {
    }

    public int getType() {
        return this.type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // With a null parcel nothing is written and no error is raised.
        if (parcel != null) {
            parcel.writeInt(this.type);
            parcel.writeLong(this.startTime);
            parcel.writeLong(this.endTime);
            parcel.writeParcelable(this.queryOption, flags);
        }
    }

    /**
     * The read order of int, long, long, then Parcelable must match writeToParcel exactly, or
     * every later field is misread.
     */
    public HiHealthDataQuery(Parcel parcel) {
        this.type = parcel.readInt();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        // The option's own class loader is passed so the Parcel can find that class when it
        // rebuilds the object.
        this.queryOption = (HiHealthDataQueryOption) parcel.readParcelable(HiHealthDataQueryOption.class.getClassLoader());
    }
}
