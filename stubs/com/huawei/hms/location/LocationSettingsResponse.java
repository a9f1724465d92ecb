// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationSettingsResponse: the
// states the stand-in settings check found.
package com.huawei.hms.location;

public class LocationSettingsResponse {
    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
