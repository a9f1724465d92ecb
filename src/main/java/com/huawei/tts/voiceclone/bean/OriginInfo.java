/*
 * Makes an ordered string-to-string map parcelable so it can travel through an Android Parcel.
 * writeToParcel writes the map with writeMap, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads the entries into a fresh LinkedHashMap. The write and read sides must
 * stay paired, because each relies on the map format the other uses.
 */
package com.huawei.tts.voiceclone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class OriginInfo implements Parcelable {
    public LinkedHashMap<String, String> mOriginInfo;

    public LinkedHashMap<String, String> getOriginInfo() {
        return this.mOriginInfo;
    }

    public void setOriginInfo(LinkedHashMap<String, String> originInfo) {
        this.mOriginInfo = originInfo;
    }

    public OriginInfo(LinkedHashMap<String, String> originInfo) {
        this.mOriginInfo = originInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeMap(this.mOriginInfo);
    }

    public static final Parcelable.Creator<OriginInfo> CREATOR = new Parcelable.Creator<OriginInfo>() {
        public OriginInfo createFromParcel(Parcel parcel) {
            return new OriginInfo(parcel);
        }

        public OriginInfo[] newArray(int size) {
            return new OriginInfo[size];
        }
    };

    public OriginInfo(Parcel parcel) {
        // A new LinkedHashMap is created before readMap fills it, so the entries keep the order in
        // which they were read from the parcel.
        this.mOriginInfo = new LinkedHashMap<>();
        parcel.readMap(this.mOriginInfo, Map.class.getClassLoader());
    }
}
