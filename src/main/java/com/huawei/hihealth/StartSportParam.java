/*
 * A SportParam subclass with no fields of its own, so parceling depends entirely on SportParam.
 * The creator builds instances through the Parcel constructor.
 */
package com.huawei.hihealth;

import android.os.Parcel;
import android.os.Parcelable;

public class StartSportParam extends SportParam {
    public static final Parcelable.Creator<StartSportParam> CREATOR = new Parcelable.Creator<StartSportParam>() {
        public StartSportParam createFromParcel(Parcel parcel) {
            return new StartSportParam(parcel);
        }

        public StartSportParam[] newArray(int size) {
            // Sizes above 65535 or below zero give a zero-length array.
            return new StartSportParam[(size > 65535 || size < 0 ? 0 : size)];
        }
    };

    public StartSportParam() {
    }

    public StartSportParam(Parcel parcel) {
        // All reading is delegated to SportParam.
        super(parcel);
    }
}
