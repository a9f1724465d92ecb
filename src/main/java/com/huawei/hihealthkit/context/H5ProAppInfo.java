/*
 * Parcelable description of an H5 app, marked with tag 2 by its constructor. writeToParcel lets
 * the superclass write first and then writes six strings and the int appType. CREATOR builds a new
 * instance through the no-argument constructor, which sets tag to 2 again, and fills the seven
 * fields from the parcel in field order.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

public class H5ProAppInfo extends OutOfBandData {
    public String appId;
    public String appName;
    public String appPackage;
    public String appVersion;
    public String appIcon;
    public String appUrl;
    public int appType;

    public H5ProAppInfo(){
        this.tag = 2;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        // The order appId, appName, appPackage, appVersion, appIcon, appUrl, appType must match
        // the order of the reads in createFromParcel.
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.appPackage);
        dest.writeString(this.appVersion);
        dest.writeString(this.appIcon);
        dest.writeString(this.appUrl);
        dest.writeInt(this.appType);
    }

    public static final Parcelable.Creator<H5ProAppInfo> CREATOR = new Parcelable.Creator<H5ProAppInfo>()
    {
        @Override
        public H5ProAppInfo createFromParcel(Parcel in)
        {
            H5ProAppInfo appInfo = new H5ProAppInfo();
            appInfo.appId = in.readString();
            appInfo.appName = in.readString();
            appInfo.appPackage = in.readString();
            appInfo.appVersion = in.readString();
            appInfo.appIcon = in.readString();
            appInfo.appUrl = in.readString();
            appInfo.appType = in.readInt();

            return appInfo;
        }

        @Override
        public H5ProAppInfo[] newArray(int size)
        {
            return new H5ProAppInfo[size];
        }
    };
}
