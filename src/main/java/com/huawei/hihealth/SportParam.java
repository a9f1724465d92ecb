package com.huawei.hihealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the sport command parameters sent to the health app.
 */
public class SportParam implements Parcelable {
    public SportParam() {
    }

    protected SportParam(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
