package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 位置服务状态
 */
public class LocationUtil {
    private LocationUtil() {
    }

    private static class InstanceHolder {
        private static final LocationUtil INSTANCE = new LocationUtil();
    }

    public static LocationUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 系统位置服务是否打开
     *
     * @param context 上下文
     * @return 是否打开
     */
    public boolean isLocationServiceOn(Context context) {
        Object service = context == null ? null : context.getSystemService(Context.LOCATION_SERVICE);
        return service instanceof LocationManager && ((LocationManager) service).isLocationEnabled();
    }
}
