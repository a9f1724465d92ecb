// Stand-in for the maker's HMS location kit class com.huawei.hms.location.FusedLocationProviderClient:
// hands on to Android's LocationManager. With location on, a request is answered by the last known fix of an
// enabled provider, else by the next fix the providers report; with location off (or no permission) it fails.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = context.getSystemService(LocationManager.class);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        List<String> providers = manager.getProviders(true);
        if (!manager.isLocationEnabled() || providers.isEmpty()) {
            return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, "location is off"));
        }
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
        try {
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    new Handler(looper).post(() -> listener.onLocationChanged(last));
                    return Task.succeeded(null);
                }
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, looper);
            }
        } catch (SecurityException e) {
            return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, e.getMessage()));
        }
        listeners.put(callback, listener);
        return Task.succeeded(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Task.succeeded(null);
    }
}
