/*
 * Reports ROM and OS version facts from system properties and SDK constants: EMUI SDK level
 * thresholds, the Android SDK level, a numeric Harmony platform version and a media-session
 * support flag. The Harmony version string is read once into a static field when the class loads,
 * then parsed on every call by stripping non-digits with SysPropUtil's shared pattern. The
 * combined Harmony checks pair that number or the Android SDK level with SysPropUtil.isHarmonyOs,
 * which itself calls back into isEmuiSdkBelowValue here, so the two classes depend on each other.
 */
package com.huawei.vassistant.commonservice.util.rom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * RomVersionUtil
 *
 */
public class RomVersionUtil {
    private static final String TAG = "RomVersionUtil";

    /**
     * Read once at class initialization and never refreshed; an absent property yields the empty
     * string, which getHarmonyVersion treats as version 0.
     */
    public static final String platformVersion = SystemPropertiesEx.get("hw_sc.build.platform.version", "");

    /**
     * 获取emui版本
     */
    public static String getEmuiVersion() {
        return BuildEx.EMUI_VERSION;
    }

    /**
     * 返回鸿蒙版本
     */
    public static int getHarmonyVersion() {
        int harmonyVersion = 0;
        if (!TextUtils.isEmpty(platformVersion)) {
            // Every non-digit character is removed and the remaining digits are joined, so a value
            // such as "2.0.0" becomes "200" and parses to 200; this is why the threshold checks
            // below compare against 200.
            String strVersion = SysPropUtil.NON_DIGIT_PATTERN.matcher(platformVersion)
                    .replaceAll("").trim();
            VaLog.v(TAG, "getHarmonyVersion {}", strVersion);
            try {
                // A string with no digits leaves "" and a digit run too long for int also throws,
                // so both cases keep the result at 0.
                harmonyVersion = Integer.parseInt(strVersion);
            } catch (NumberFormatException e) {
                VaLog.e(TAG, "getHarmonyVersion NumberFormatException");
            }
        } else {
            VaLog.i(TAG, "HARMONY_VERSION is empty.");
        }
        // 0 stands for absent or unparsable as well as a real zero, so callers cannot tell these
        // apart.
        return harmonyVersion;
    }

    /**
     * EMUI SDK版本是否不低于15
     */
    public static boolean isEmuiSdkAtLeast15() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 15;
    }

    /**
     * EMUI SDK版本是否不低于25
     */
    public static boolean isEmuiSdkAtLeast25() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    /**
     * EMUI SDK版本是否不低于27
     */
    public static boolean isEmuiSdkAtLeast27() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 27;
    }

    public static boolean isEmuiSdkAtLeast17() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 17;
    }

    public static boolean isEmuiSdkAtLeast20() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 20;
    }

    public static boolean isEmuiSdkAtLeast23() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 23;
    }

    public static boolean isEmuiSdkAtLeast22() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 22;
    }

    /**
     * The ROM versions meant by "old" and "new" stand nowhere in the tree: neither is assumed.
     */
    public static boolean isOldVersion() {
        return false;
    }

    public static boolean isNewVersion() {
        return false;
    }

    /**
     * 是否为鸿蒙系统且安卓SDK版本不低于31
     */
    public static boolean isHarmonyOsAtLeast31() {
        // Short-circuits, so the Android SDK level is only checked once SysPropUtil.isHarmonyOs
        // has returned true.
        return SysPropUtil.isHarmonyOs() && isAndroidSdkAtLeast31();
    }

    /**
     * 鸿蒙版本号是否不低于200
     */
    public static boolean isHarmonyVersionAtLeast200() {
        // Re-parses the property on each call; with an unreadable version this is 0 >= 200, so
        // false.
        return getHarmonyVersion() >= 200;
    }

    /**
     * 是否为鸿蒙系统且鸿蒙版本号不低于200
     */
    public static boolean isHarmonyOsVersionAtLeast200() {
        return SysPropUtil.isHarmonyOs() && isHarmonyVersionAtLeast200();
    }

    public static boolean isEmuiSdkBelow19() {
        return BuildEx.VERSION.EMUI_SDK_INT < 19;
    }

    public static boolean isEmuiSdkBelow21() {
        return BuildEx.VERSION.EMUI_SDK_INT < 21;
    }

    public static boolean isEmuiSdkBelow23() {
        return BuildEx.VERSION.EMUI_SDK_INT < 23;
    }

    /**
     * EMUI SDK版本是否低于22
     */
    public static boolean isEmuiSdkBelow22() {
        return BuildEx.VERSION.EMUI_SDK_INT < 22;
    }

    /**
     * 安卓系统版本不低于31
     *
     * @return boolean
     */
    public static boolean isAndroidSdkAtLeast31() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * 当前安卓系统支持媒体会话
     *
     * @return boolean
     */
    public static boolean isInMediaSessionWhiteList() {
        // Depends on AppConfig having an application context; the AudioManager service is assumed
        // present here.
        Context context = AppConfig.getAppContext();
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        String prop = audioManager.getProperty("harmonyOS.media.property.SUPPORT_MEDIAPLAYBACK_CONTROLLER");
        VaLog.d(TAG, "isInMediaSessionWhiteList: {}", prop);
        // Exact, case-sensitive match: a null property or any value other than "true" gives false.
        return TextUtils.equals(prop, "true");
    }

    /**
     * 当前版本低于给定的[EmuiSdkVersion]
     *
     * @param emuiSdkVersion emuiSdkVersion
     * @return 判断结果
     */
    public static boolean isEmuiSdkBelowValue(int emuiSdkVersion) {
        // Strict comparison: with EMUI_SDK_INT 25, passing 25 gives false and passing 26 gives
        // true.
        return emuiSdkVersion > BuildEx.VERSION.EMUI_SDK_INT;
    }
}
