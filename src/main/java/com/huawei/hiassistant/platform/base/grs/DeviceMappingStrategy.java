/*
 * Maps a device category onto one of the categories the routing lookup supports. It falls back
 * first to the caller's default and then to phone, so the result is always a supported category.
 */
package com.huawei.hiassistant.platform.base.grs;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Arrays;
import java.util.List;

class DeviceMappingStrategy {
    /**
     * Matching is exact and case-sensitive, and the list holds no null, so a null category never
     * matches and falls through to the defaults.
     */
    private static final List<String> GRS_SUPPORT_DEVICE_LIST = Arrays.asList("hd",
        "intelligentWatch", "phone", "phoneRealMachine", "hdRealMachine");

    private static final String DEFAULT_DEVICE_CATEGORY = "phone";
    private static final String TAG = "DeviceMappingStrategy";

    public DeviceMappingStrategy() {}

    public static String convert(final String oriDeviceCategory) {
        return convert(oriDeviceCategory, DEFAULT_DEVICE_CATEGORY);
    }

    /**
     * Example: convert("watch", "hd") returns "hd", while convert("watch", "tv") returns "phone"
     * because neither argument is in the list.
     */
    public static String convert(final String oriDeviceCategory, final String defaultDeviceCategory) {
        if (GRS_SUPPORT_DEVICE_LIST.contains(oriDeviceCategory)) {
            return oriDeviceCategory;
        }

        KitLog.debug(TAG, "oriDeviceCategory: " + oriDeviceCategory + ", defaultDeviceCategory: "
            + defaultDeviceCategory);
        if (GRS_SUPPORT_DEVICE_LIST.contains(defaultDeviceCategory)) {
            KitLog.debug(TAG, "defaultDeviceCategory not support.");
            return defaultDeviceCategory;
        }

        return DEFAULT_DEVICE_CATEGORY;
    }
}
