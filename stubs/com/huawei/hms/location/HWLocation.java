// Stand-in for the maker's HMS location kit class com.huawei.hms.location.HWLocation: a position.
package com.huawei.hms.location;

public class HWLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
