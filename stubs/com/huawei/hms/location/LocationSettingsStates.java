// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationSettingsStates: whether
// the phone's location is usable; the stand-in kit's location is the phone's own, so both answers are the same.
package com.huawei.hms.location;

public class LocationSettingsStates {
    private final boolean usable;

    LocationSettingsStates(boolean usable) {
        this.usable = usable;
    }

    public boolean isLocationUsable() {
        return usable;
    }

    public boolean isHMSLocationUsable() {
        return usable;
    }
}
