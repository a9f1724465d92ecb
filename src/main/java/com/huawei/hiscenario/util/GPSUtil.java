package com.huawei.hiscenario.util;

import android.content.Context;
import android.location.LocationManager;

import com.huawei.hiscenario.common.base.AppContext;

/**
 * Whether the phone's location service is on (needed by weather and sunrise conditions).
 */
public final class GPSUtil {
    private GPSUtil() {
    }

    public static boolean isLocationEnable() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
