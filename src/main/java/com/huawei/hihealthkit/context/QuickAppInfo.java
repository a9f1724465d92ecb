/*
 * Parcelable description of a quick app, marked with tag 1 by its constructor. writeToParcel lets
 * the superclass write first and then writes four strings. CREATOR builds an instance through the
 * no-argument constructor, which restores tag 1, and reads the four strings back.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickAppInfo extends OutOfBandData{
    public String quickAppId;
    public String quickAppName;
    public String quickAppPackage;
    public String quickAppVersion;

    public QuickAppInfo(){
        this.tag = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        // The order quickAppId, quickAppName, quickAppPackage, quickAppVersion must match the
        // order of the reads in createFromParcel.
        dest.writeString(this.quickAppId);
        dest.writeString(this.quickAppName);
        dest.writeString(this.quickAppPackage);
        dest.writeString(this.quickAppVersion);
    }

    public static final Creator<QuickAppInfo> CREATOR = new Parcelable.Creator<QuickAppInfo>()
    {
        @Override
        public QuickAppInfo createFromParcel(Parcel in)
        {
            QuickAppInfo quickAppInfo = new QuickAppInfo();
            quickAppInfo.quickAppId = in.readString();
            quickAppInfo.quickAppName = in.readString();
            quickAppInfo.quickAppPackage = in.readString();
            quickAppInfo.quickAppVersion = in.readString();

            return quickAppInfo;
        }

        @Override
        public QuickAppInfo[] newArray(int size)
        {
            return new QuickAppInfo[size];
        }
    };
}
