package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of a hosted app; tag names the kind (1 quick app, 2 H5 app) and is written first.
 */
public abstract class OutOfBandData implements Parcelable {
    protected int tag;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
    }
}
