// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationSettingsStates:
// neither system nor HMS location is usable here.
package com.huawei.hms.location;

public class LocationSettingsStates {
    public boolean isLocationUsable() {
        return false;
    }

    public boolean isHMSLocationUsable() {
        return false;
    }
}
