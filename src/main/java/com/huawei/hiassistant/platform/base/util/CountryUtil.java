package com.huawei.hiassistant.platform.base.util;

import java.util.Locale;

/**
 * Country of the device.
 */
public class CountryUtil {
    private CountryUtil() {
    }

    /**
     * Region code of the device, such as "CN".
     *
     * @return the region code, upper case
     */
    public static String getDeviceLocate() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }
}
