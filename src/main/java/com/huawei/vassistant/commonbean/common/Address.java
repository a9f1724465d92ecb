package com.huawei.vassistant.commonbean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 地址, a named place with its detail address, description and position.
 */
public class Address implements Parcelable {
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            Address address = new Address(in.readString(), in.readString(), in.readString(), new AddressInfo(
                in.readInt(), in.readString(), in.readDouble(), in.readDouble()));
            return address;
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String name;

    private String detailAddress;

    private String desc;

    private AddressInfo info = new AddressInfo(0, null, 0, 0);

    public Address() {
    }

    public Address(String name, String detailAddress, String desc, AddressInfo info) {
        this.name = name;
        this.detailAddress = detailAddress;
        this.desc = desc;
        if (info != null) {
            this.info = info;
        }
    }

    /**
     * Position of an address: its index in a list (-1 when none), distance text and coordinates.
     */
    public static class AddressInfo {
        private int index;

        private String distance;

        private double latitude;

        private double longitude;

        public AddressInfo(int index, String distance, double latitude, double longitude) {
            this.index = index;
            this.distance = distance;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIndex() {
        return info.index;
    }

    public void setIndex(int index) {
        info.index = index;
    }

    public String getDistance() {
        return info.distance;
    }

    public void setDistance(String distance) {
        info.distance = distance;
    }

    public double getLatitude() {
        return info.latitude;
    }

    public void setLatitude(double latitude) {
        info.latitude = latitude;
    }

    public double getLongitude() {
        return info.longitude;
    }

    public void setLongitude(double longitude) {
        info.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(detailAddress);
        dest.writeString(desc);
        dest.writeInt(info.index);
        dest.writeString(info.distance);
        dest.writeDouble(info.latitude);
        dest.writeDouble(info.longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
