package com.huawei.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of several choices the model offers the user to pick from (see
 * ModelEventListener.onProccessMultiSelection). Carried to the UI inside ParamsToUi.
 */
public class Selection implements Parcelable {
    public static final Creator<Selection> CREATOR = new Creator<Selection>() {
        @Override
        public Selection createFromParcel(Parcel source) {
            return new Selection();
        }

        @Override
        public Selection[] newArray(int size) {
            return new Selection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
