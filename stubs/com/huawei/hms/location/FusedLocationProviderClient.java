// Stand-in for the maker's HMS location kit class com.huawei.hms.location.FusedLocationProviderClient:
// no HMS location service runs here, so location requests fail and no result is ever delivered.
package com.huawei.hms.location;

import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class FusedLocationProviderClient {
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, "location service unavailable"));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, "location service unavailable"));
    }
}
