// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationSettingsResponse
// (never produced: the stand-in settings check fails).
package com.huawei.hms.location;

public class LocationSettingsResponse {
    private final LocationSettingsStates states = new LocationSettingsStates();

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
