/*
 * Lets a health query carry an extra Android Bundle across a Parcel. It writes and reads the
 * inherited query fields first and the Bundle after them, so both sides see the same layout.
 */
package com.huawei.hihealth;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HealthKitDictQuery extends HiHealthDataQuery {
    public static final Parcelable.Creator<HealthKitDictQuery> CREATOR = new Parcelable.Creator<HealthKitDictQuery>() {
        public HealthKitDictQuery createFromParcel(Parcel parcel) {
            return new HealthKitDictQuery(parcel);
        }

        public HealthKitDictQuery[] newArray(int size) {
            // Sizes above 65535 or below zero give an empty array instead of a failed allocation;
            // for example, -1 gives length 0.
            return new HealthKitDictQuery[(size > 65535 || size < 0 ? 0 : size)];
        }
    };
    public Bundle extras;

    public HealthKitDictQuery(Parcel parcel) {
        super(parcel);
        // The Bundle must be read after super(parcel), because writeToParcel writes it after the
        // parent's fields.
        this.extras = parcel.readBundle();
    }

    public int describeContents() {
        return super.describeContents();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(this.extras);
    }
}
