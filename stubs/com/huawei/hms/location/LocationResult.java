// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationResult.
package com.huawei.hms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationResult {
    private final List<HWLocation> locations = new ArrayList<>();

    public List<HWLocation> getHWLocationList() {
        return locations;
    }

    public List<Location> getLocations() {
        List<Location> result = new ArrayList<>();
        for (HWLocation hw : locations) {
            Location location = new Location("hms");
            location.setLatitude(hw.getLatitude());
            location.setLongitude(hw.getLongitude());
            result.add(location);
        }
        return result;
    }
}
