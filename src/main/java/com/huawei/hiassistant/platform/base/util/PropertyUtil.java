package com.huawei.hiassistant.platform.base.util;

import android.os.Build;

import com.huawei.android.os.BuildEx;

/**
 * 系统属性
 */
public class PropertyUtil {
    private static final int EMUI_11 = 25;

    private PropertyUtil() {
    }

    /**
     * EMUI 11.0 or later (EMUI_SDK_INT 25)
     *
     * @return true from EMUI 11.0 on
     */
    public static boolean isGreaterThanEmuiEleven() {
        return BuildEx.VERSION.EMUI_SDK_INT >= EMUI_11;
    }

    /**
     * 设备厂商
     *
     * @return Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
