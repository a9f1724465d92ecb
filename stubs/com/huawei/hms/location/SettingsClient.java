// Stand-in for the maker's HMS location kit class com.huawei.hms.location.SettingsClient: the settings check
// reads Android's LocationManager (location on and a provider enabled).
package com.huawei.hms.location;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hmf.tasks.Task;

public class SettingsClient {
    private final LocationManager manager;

    SettingsClient(Context context) {
        manager = context.getSystemService(LocationManager.class);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean usable = manager.isLocationEnabled() && !manager.getProviders(true).isEmpty();
        return Task.succeeded(new LocationSettingsResponse(new LocationSettingsStates(usable)));
    }
}
