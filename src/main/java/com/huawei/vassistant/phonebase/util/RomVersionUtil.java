/*
 * Answers ROM version questions by comparing BuildEx.VERSION.EMUI_SDK_INT with fixed thresholds
 * each time it is called. The AtLeast checks use >= and the Below checks use <, so each
 * AtLeast/Below pair with the same number, such as 22 or 23, are exact opposites. getEmuiVersion
 * returns the raw version string, and isSpecialRomDevice delegates to PropertyUtil.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.android.os.BuildEx;

/**
 * ROM版本是一个配置信息来源
 *
 */
public class RomVersionUtil {
    public static String getEmuiVersion() {
        return BuildEx.EMUI_VERSION;
    }

    public static boolean isEmuiSdkAtLeast15() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 15;
    }

    public static boolean isEmuiSdkBelow19() {
        return BuildEx.VERSION.EMUI_SDK_INT < 19;
    }

    public static boolean isEmuiSdkBelow22() {
        return BuildEx.VERSION.EMUI_SDK_INT < 22;
    }

    public static boolean isEmuiSdkBelow21() {
        return BuildEx.VERSION.EMUI_SDK_INT < 21;
    }

    public static boolean isEmuiSdkAtLeast20() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 20;
    }

    public static boolean isEmuiSdkAtLeast17() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 17;
    }

    public static boolean isEmuiSdkAtLeast25() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    public static boolean isEmuiSdkAtLeast27() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 27;
    }

    public static boolean isEmuiSdkBelow23() {
        return BuildEx.VERSION.EMUI_SDK_INT < 23;
    }

    public static boolean isEmuiSdkAtLeast22() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 22;
    }

    public static boolean isEmuiSdkAtLeast23() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 23;
    }

    public static boolean isSpecialRomDevice() {
        return PropertyUtil.isSupportRomFeature();
    }
}
