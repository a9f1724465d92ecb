package com.huawei.vassistant.base.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * location util
 *
 */
public class LocationUtil {
    /**
     * location enable or not.
     *
     * @return true : location is enabled.
     */
    public static boolean isLocationEnabled() {
        // When the system service cannot be cast to LocationManager, the result is false rather
        // than an exception.
        return ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.LOCATION_SERVICE),
            LocationManager.class)
            .map(LocationManager::isLocationEnabled)
            .orElse(false);
    }
}
