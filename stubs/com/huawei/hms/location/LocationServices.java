// Stand-in for the maker's HMS location kit class com.huawei.hms.location.LocationServices: hands out
// clients of the stand-in kit, which answer through Android's LocationManager.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
