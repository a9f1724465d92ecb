// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationResult: the fix Android's
// LocationManager reported.
package com.huawei.hms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public List<HWLocation> getHWLocationList() {
        return Collections.singletonList(new HWLocation(location.getLatitude(), location.getLongitude()));
    }

    public List<Location> getLocations() {
        return Collections.singletonList(location);
    }
}
