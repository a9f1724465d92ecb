// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationServices: hands out
// clients of the stand-in kit, whose requests all fail (no HMS location service here).
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
