/*
 * Exposes device facts read from system properties and platform services: hardware, brand and
 * build ids captured once as static strings, chip-family tests on the hardware string, a chip
 * version parsed from it, Harmony detection, a RAM class and launcher pin-shortcut support.
 * NON_DIGIT_PATTERN is shared with RomVersionUtil for version parsing. isHarmonyOs relies on
 * RomVersionUtil's EMUI SDK gate before asking BuildEx for the OS brand, and RomVersionUtil's
 * Harmony checks call back into it.
 */
package com.huawei.vassistant.commonservice.util.rom;

import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.SystemInfo;
import com.huawei.system.BuildEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * SysPropUtil
 *
 */
public class SysPropUtil {
    /**
     * Defaults to "" rather than null, so the startsWith and contains checks below never meet a
     * null string.
     */
    public static final String HARDWARE = SystemPropertiesEx.get("ro.hardware", "");

    public static final String BRAND = SystemPropertiesEx.get("ro.product.brand", "");

    public static final String DISPLAY_ID = SystemPropertiesEx.get("ro.build.display.id", "");

    public static final String HUAWEI_DISPLAY_ID = SystemPropertiesEx.get("ro.huawei.build.display.id", "");

    private static final String TAG = "SysPropUtil";

    public static final List<Integer> KNOWN_PLATFORM_VERSIONS = Arrays.asList(980, 990, 9000);

    public static final List<String> DEVICE_CODENAMES =
        Arrays.asList("charlotte", "baltimore", "denver", "nashvilee");

    /**
     * Matches one non-digit character; callers use replaceAll so every such character is removed.
     */
    public static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");

    /**
     * 获取当前品牌
     */
    public static String getBrand() {
        return BRAND;
    }

    /**
     * 返回华为芯片版本
     */
    public static int getHisiVersion() {
        int hisiVersion = 0;
        // Only hardware strings containing "kirin" are parsed; any other value returns 0 without
        // parsing.
        if (!TextUtils.isEmpty(HARDWARE) && HARDWARE.contains("kirin")) {
            // For "kirin990" this leaves "990", which parses to 990; every digit in the string is
            // joined, wherever it sits.
            String strVersion = NON_DIGIT_PATTERN.matcher(HARDWARE).replaceAll("").trim();
            VaLog.i(TAG, "getHisiVersion is {}", strVersion);
            try {
                // A parse failure keeps hisiVersion at 0, the same value returned for non-matching
                // hardware.
                hisiVersion = Integer.parseInt(strVersion);
            } catch (NumberFormatException e) {
                VaLog.e(TAG, "getHisiVersion NumberFormatException");
            }
        } else {
            VaLog.i(TAG, "PLATFORM_VERSION is empty.");
        }
        return hisiVersion;
    }

    /**
     * Whether the launcher takes pinned shortcuts (the "add to desktop" option).
     */
    public static boolean isShortcutSupportedBySystem() {
        ShortcutManager shortcutManager = AppConfig.getAppContext().getSystemService(ShortcutManager.class);
        // The null check covers the service being unavailable, which then counts as unsupported.
        return shortcutManager != null && shortcutManager.isRequestPinShortcutSupported();
    }

    /**
     * hardware是否在设备列表中，或为DeviceUtil判定的高端设备
     */
    public static boolean isKnownDevice() {
        // Needs an exact, case-sensitive match of the whole hardware string against the list,
        // otherwise the decision falls to DeviceUtil.
        return DEVICE_CODENAMES.contains(HARDWARE) || DeviceUtil.isSupportedChip();
    }

    /**
     * 是否为990及以上版本或列表中的设备
     */
    public static boolean isKirin990OrAbove() {
        // For non-matching hardware getHisiVersion gives 0, so only isKnownDevice can then make
        // this true.
        return (getHisiVersion() >= 990) || isKnownDevice();
    }

    /**
     * 是否为华为鸿蒙os
     */
    public static boolean isHarmonyOs() {
        // Devices with EMUI SDK below 25 are classed as not Harmony without querying the OS brand.
        if (RomVersionUtil.isEmuiSdkBelowValue(25)) {
            VaLog.i(TAG, "not HarmonyOs: {}", 25);
            return false;
        }
        try {
            return TextUtils.equals("harmony", BuildEx.getOsBrand());
        } catch (NoSuchMethodError e) {
            VaLog.e(TAG, "isHarmonyOs NoSuchMethodError");
        }
        return false;
    }

    /**
     * 是否为荣耀
     *
     * @return boolean
     */
    public static boolean isHonor() {
        // Case-insensitive, so "HONOR" and "Honor" both match.
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否为MTK芯片
     *
     * @return boolean
     */

    public static boolean isMediaTek() {
        return HARDWARE.startsWith("mt");
    }

    /**
     * 是否为高通芯片
     *
     * @return boolean
     */
    public static boolean isQualcomm() {
        return HARDWARE.startsWith("qcom");
    }

    /**
     * 是否为低内存设备
     *
     * @return boolean
     */
    public static boolean isLowRamDevice() {
        long ramSize = 0;
        try {
            // Integer division by 1,048,576 truncates; a null or non-numeric RAM string throws
            // NumberFormatException from parseLong.
            ramSize = Long.parseLong(SystemInfo.getDeviceRam()) / (1024 * 1024);
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "ram size error: {}", SystemInfo.getDeviceRam());

        }
        VaLog.d(TAG, "ram size: {}", ramSize);
        // A failed parse leaves ramSize at 0, so the device is then classed as low-RAM.
        return ramSize <= 4;
    }

    /**
     * 是否支持静默卸载. The ROM gate stands nowhere in the tree: off, so AppActionGroup takes the system
     * uninstall path.
     *
     * @return boolean
     */
    public static boolean isSilentUninstallSupported() {
        return false;
    }
}
