/*
 * Reads two system properties once at class load, defaulting to empty, and answers device checks
 * from them; isKirin980 is a plain substring test, so any hardware value containing 980 matches.
 */
package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * 设备信息获取类
 *
 */
public class DeviceUtil {
    public static final String HARDWARE = SystemPropertiesEx.get("ro.hardware", "");
    public static final String BUILD_CHARACTERISTICS = SystemPropertiesEx.get("ro.build.characteristics", "");

    /**
     * 判断是否麒麟980
     *
     * @return true: 关键字匹配，false：关键字不匹配
     */
    public static boolean isKirin980() {
        return HARDWARE.contains("980");
    }

    /**
     * 判断是否平板
     *
     * @return true: 平板，false：非平板
     */
    public static boolean isTablet() {
        return TextUtils.equals(BUILD_CHARACTERISTICS, "tablet");
    }
}
