// Stand-in for the maker's HMS location kit class com.huawei.hms.location.HWLocation: a position.
package com.huawei.hms.location;

public class HWLocation {
    private final double latitude;
    private final double longitude;

    HWLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
