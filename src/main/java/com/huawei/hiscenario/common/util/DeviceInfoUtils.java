package com.huawei.hiscenario.common.util;

import android.os.Build;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Facts about the phone: maker, model and system versions.
 */
public final class DeviceInfoUtils {
    private static final String HONOR = "HONOR";

    private DeviceInfoUtils() {
    }

    /**
     * The EMUI API level of the system, or 0 on other systems.
     */
    public static int getOsApiLevel() {
        return SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
    }

    /**
     * The version of the maker's system, or the Android release where it has none.
     */
    public static String getOSSpecificVersion() {
        return SystemPropertiesEx.get("ro.build.version.emui", Build.VERSION.RELEASE);
    }

    public static boolean isVersionHarmony() {
        return !SystemPropertiesEx.get("hw_sc.build.platform.version", "").isEmpty();
    }

    public static boolean isManufacturedByHonor() {
        return HONOR.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonor() {
        return HONOR.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isPadEx() {
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
