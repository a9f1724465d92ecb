// Stand-in for the maker's HMS location kit class com.huawei.hms.location.SettingsClient: the
// settings check fails, as there is no HMS location service here.
package com.huawei.hms.location;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class SettingsClient {
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Task.failed(new ApiException(ApiException.SERVICE_UNAVAILABLE, "location service unavailable"));
    }
}
