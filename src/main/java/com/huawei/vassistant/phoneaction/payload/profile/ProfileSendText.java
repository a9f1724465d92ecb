/*
 * Bundles profile data for sending: a list of ProfileAddress places, an address count, a repeat
 * marker held as an int, and slot key and slot value strings. Each is held as given, with no
 * checks between them.
 */
package com.huawei.vassistant.phoneaction.payload.profile;

import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;

/**
 * profile
 *
 */
public class ProfileSendText {
    /**
     * Its accessors are named getPoiPlaces and setPoiPlaces. The list starts as null and is stored
     * by reference.
     */
    private ArrayList<ProfileAddress> places;
    /**
     * Set separately from places and not derived from the size of that list.
     */
    private int addressNum;
    /**
     * An int rather than a boolean. The code gives no meaning to particular values, so any int is
     * stored.
     */
    private int isRepeated;
    private String slotsKeys;
    private String slotsValue;

    public int getAddressNum() {
        return addressNum;
    }

    public int getIsRepeated() {
        return isRepeated;
    }

    public ArrayList<ProfileAddress> getPoiPlaces() {
        return places;
    }

    public String getSlotsKeys() {
        return slotsKeys;
    }

    public String getSlotsValue() {
        return slotsValue;
    }

    public void setAddressNum(int addressNum) {
        this.addressNum = addressNum;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setPoiPlaces(ArrayList<ProfileAddress> places) {
        this.places = places;
    }

    public void setSlotsKeys(String slotsKeys) {
        this.slotsKeys = slotsKeys;
    }

    // Overload that sets the slots value
    public void setAddressNum(String slotsValue) {
        this.slotsValue = slotsValue;
    }
}
