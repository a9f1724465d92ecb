/*
 * Float window checks that answer true for both allowed and supported.
 */
package com.huawei.vassistant.platform.ui.common.config;

public class FloatWindowConfig {
    public static boolean isFloatWindowAllowed() {
        return true;
    }

    public static boolean isFloatWindowSupported() {
        return true;
    }
}
