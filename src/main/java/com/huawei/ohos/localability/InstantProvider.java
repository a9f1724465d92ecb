package com.huawei.ohos.localability;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The JS (instant) content of a form. Forms come only from the system form service, which this
 * system lacks, so no provider data arrives in a parcel: the creators read nothing more.
 */
public class InstantProvider implements Parcelable {
    /**
     * Reads a provider from an Android-layout form parcel.
     */
    public static final Creator<InstantProvider> CREATOR = new Creator<InstantProvider>() {
        @Override
        public InstantProvider createFromParcel(Parcel source) {
            return new InstantProvider();
        }

        @Override
        public InstantProvider[] newArray(int size) {
            return new InstantProvider[size];
        }
    };

    /**
     * Reads a provider from a Harmony-layout form parcel.
     */
    public static final Creator<InstantProvider> CREATOR_OH = CREATOR;

    private String formName;

    public InstantProvider() {
    }

    public InstantProvider(InstantProvider src) {
        if (src != null) {
            this.formName = src.formName;
        }
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
