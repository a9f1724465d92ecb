/*
 * Carries a time window, a place and an optional level through an Android Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order: begin time, end time, place, then the
 * level's ordinal, where -1 stands for no level.
 */
package com.huawei.hicard.holder;

import android.os.Parcel;
import android.os.Parcelable;

public class Condition implements Parcelable {
    public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>()
    {
        public Condition createFromParcel(Parcel parcel) {
            return new Condition(parcel);
        }
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };

    private static final int DEFAULT_LEVEL = -1;

    private long mBeginTime;

    private long mEndTime;

    private Level mLevel;

    private String mPlace;

    public Condition() {
    }

    public int describeContents() {
        return 0;
    }

    public long getBeginTime() {
        return this.mBeginTime;
    }

    public long getEndTime() {
        return this.mEndTime;
    }

    public String getPlace() {
        return this.mPlace;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.mBeginTime);
        parcel.writeLong(this.mEndTime);
        parcel.writeString(this.mPlace);
        // The level travels as its ordinal, so reordering the Level constants would make an
        // existing parcel read back as a different level.
        parcel.writeInt((this.mLevel == null) ? -1 : this.mLevel.ordinal());
    }

    public Condition(Parcel parcel) {
        this.mBeginTime = parcel.readLong();
        this.mEndTime = parcel.readLong();
        this.mPlace = parcel.readString();
        int levelOrdinal = parcel.readInt();
        this.mLevel = (levelOrdinal == -1) ? null : Level.values()[levelOrdinal];
    }

    public enum Level {
        HIGH, NORMAL, LOW, ALL
    }
}
