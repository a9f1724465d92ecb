package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;

/**
 * util of device
 */
public class DeviceUtil {
    /**
     * check device pair valid
     *
     * @param deviceCategory device cate
     * @param deviceSubCategory device sub cate
     * @return pair or not
     */
    public static boolean isValidDevicePair(String deviceCategory, String deviceSubCategory) {
        // Only category "002" with subcategory "001" or "002" is a valid pair; null on either side
        // gives false.
        return deviceCategory != null && deviceSubCategory != null
                && TextUtils.equals(deviceCategory, "002")
                && (TextUtils.equals(deviceSubCategory, "001") || TextUtils.equals(deviceSubCategory, "002"));
    }
}
