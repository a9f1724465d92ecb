/*
 * Holds one profile address as a serializable value object. The Address constructor copies the
 * name, detail address, description, index, distance and coordinates, and each field can then be
 * read or replaced through its getter and setter.
 */
package com.huawei.ziri.util;

import com.huawei.vassistant.commonbean.common.Address;

import java.io.Serializable;

/**
 * save profile addressInfo
 */
public class ProfileAddress implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible. Changing it makes old streams fail to deserialize.
     */
    protected static final long serialVersionUID = -303058869833392L;
    //address Name
    private String mName;

    //detail address
    private String mDetailAddress;

    //address Description
    private String mDesc;

    //address index
    private int mIndex;

    //address distance
    private String mDistance;

    //address latitude
    private double mLatitude;

    //address longitude
    private double mLongitude;

    //UpdateTime
    private String mUpdateTime;

    /**
     * Delegates with null, so every String field starts as null and index, latitude and longitude
     * start at zero.
     */
    public ProfileAddress() {
        this(null);
    }

    /**
     * Copies seven values from the given Address. The update time is not taken from it and stays
     * null until setUpdateTime is called. A null address leaves all fields at their defaults.
     */
    public ProfileAddress(Address address) {
        if (address != null) {
            this.mName = address.getName();
            this.mDetailAddress = address.getDetailAddress();
            this.mDesc = address.getDesc();
            this.mIndex = address.getIndex();
            this.mDistance = address.getDistance();
            this.mLatitude = address.getLatitude();
            this.mLongitude = address.getLongitude();
        }
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDetailAddress() {
        return mDetailAddress;
    }

    public String getDistance() {
        return mDistance;
    }

    public int getIndex() {
        return mIndex;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getName() {
        return mName;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setDetailAddress(String detailAddress) {
        this.mDetailAddress = detailAddress;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }
}
