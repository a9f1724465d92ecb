// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationCallback.
package com.huawei.hms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
