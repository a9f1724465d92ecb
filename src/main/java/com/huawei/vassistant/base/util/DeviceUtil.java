/*
 * Reports device and user state by reading secure and system settings, system properties, the
 * sticky battery broadcast and the current user's info. Several checks fetch the application
 * context from AppConfig and answer false when it, or a service they need, is missing. The
 * user-type checks share getCurrentUserInfo, which resolves the current user through the extension
 * APIs. Its result is mapped through isGuest, isHiddenSpace or isRepairMode, and each of these
 * answers false if its extension call throws.
 */
package com.huawei.vassistant.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.NoExtAPIException;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * Read once when the class initializes. An unset property gives an empty string, which
     * contains and equals none of the platform names checked below.
     */
    public static final String HARDWARE = SystemUtil.getSystemPropOrDefault("ro.hardware", "");
    public static final String CHIP_TYPE = SystemUtil.getSystemPropOrDefault("ro.product.chiptype", "");

    /**
     * Fixed-size list. isSupportedChip matches CHIP_TYPE against it exactly, case included.
     */
    public static final List<String> SUPPORTED_CHIPS = Arrays.asList("Sirius", "Canopus", "8425P");

    public static boolean isChildMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        // Both settings default to 0 when absent, so the result is true only when each of the two
        // secure settings is stored as 1.
        int childModeStatus = Settings.Secure.getInt(context.getContentResolver(),
                "childmode_status", 0);
        int parentModeStatus = Settings.Secure.getInt(context.getContentResolver(),
                "parentcontrol_screentime_status", 0);
        VaLog.debug(TAG, "childModeStatus = {} parentModeStatus {}", childModeStatus, parentModeStatus);
        return childModeStatus == 1 && parentModeStatus == 1;
    }

    public static boolean isCharging() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast registers nothing and just
        // returns the last battery intent. A full battery also counts as charging, while the -1
        // fallback matches neither status and gives false.
        Intent batteryStatus = AppConfig.getAppContext().registerReceiver(null, intentFilter);
        int status = SecureIntentUtil.safeGetIntExtra(batteryStatus, "status", -1);
        boolean result = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        VaLog.info(TAG, "isCharging: {}, status: {}", result, status);
        return result;
    }

    public static boolean isGuestUser() {
        // Empty user info, as when the context or user manager is unavailable, maps to false. The
        // hidden-space and repair-mode checks follow the same pattern.
        return getCurrentUserInfo().map(userInfoEx -> isGuest(userInfoEx)).orElse(false);
    }

    public static boolean isSupportedChip() {
        return SUPPORTED_CHIPS.contains(CHIP_TYPE);
    }

    public static boolean isHiddenSpaceUser() {
        return getCurrentUserInfo().map(userInfoEx -> isHiddenSpace(userInfoEx)).orElse(false);
    }

    public static boolean isKidModeFrozen() {
        String isOpen = Settings.System.getString(AppConfig.getAppContext().getContentResolver(), "kids_mode_is_open");
        // Only a stored "true", in any letter case, yields true. A missing or empty setting, or
        // any other text, yields false.
        boolean isFrozen = !TextUtils.isEmpty(isOpen) && Boolean.parseBoolean(isOpen);
        VaLog.info(TAG, "isKidModeFreeze : {}", isFrozen);
        return isFrozen;
    }

    /**
     * True when the hardware property contains the first name or equals one of the other three, or
     * when the chip type is in SUPPORTED_CHIPS.
     */
    public static boolean isKirinPlatform() {
        return HARDWARE.contains("kirin") || HARDWARE.equals("baltimore")
            || HARDWARE.equals("charlotte") || HARDWARE.equals("denver") || isSupportedChip();
    }

    public static boolean isRepairModeUser() {
        return getCurrentUserInfo().map(userInfoEx -> isRepairMode(userInfoEx)).orElse(false);
    }

    public static boolean isSmartPowerMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Starts at 1, the same default passed to the lookup. A missing setting, a missing
        // extension API or a SecurityException therefore all give false, and only a stored value
        // of 4 returns true.
        int powerMode = 1;
        try {
            powerMode = SettingsEx.System.getIntForUser(contentResolver,
                    "SmartModeStatus", 1,
                    ActivityManagerEx.getCurrentUser());
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "isPowerMode NoExtAPIException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "security exception");
        }
        return powerMode == 4;
    }

    public static boolean isSafeMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        return packageManager.isSafeMode();
    }

    public static boolean isSuperPowerSaveMode() {
        boolean isSuperPowerSaveMode = false;
        try {
            // A missing property reads as "false", and any text other than "true", ignoring case,
            // also parses to false.
            boolean superPowerSaveMode = Boolean.parseBoolean(SystemUtil.getSystemPropOrDefault(
                    "sys.super_power_save", "false"));
            isSuperPowerSaveMode = superPowerSaveMode;
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "isSuperPowerSavedMode NoExtAPIException");
        }
        return isSuperPowerSaveMode;
    }

    public static Optional<UserInfoEx> getCurrentUserInfo() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object userService = context.getSystemService(Context.USER_SERVICE);
        if (userService == null) {
            return Optional.empty();
        }

        UserManager userManager = null;
        // The service is checked with instanceof before the cast, so an unexpected type yields
        // empty instead of a ClassCastException.
        if (userService instanceof UserManager) {
            userManager = (UserManager) userService;
        }

        if (userManager == null) {
            return Optional.empty();
        }
        Optional<UserInfoEx>  userInfo = Optional.empty();
        try {
            userInfo = Optional.ofNullable(UserManagerEx.getUserInfoEx(userManager,
                    ActivityManagerEx.getCurrentUser()));
        } catch (Exception e) {
            VaLog.error(TAG, "getUserInfoEx NoExtAPIException");
        }
        return userInfo;
    }

    /**
     * The broad catch also covers a null userInfo, whose call would throw a NullPointerException;
     * the method then answers false.
     */
    public static Boolean isGuest(UserInfoEx userInfo) {
        try {
            return userInfo.isGuest();
        } catch (Exception e) {
            VaLog.error(TAG, "isGuest NoExtAPIException");
        }
        return false;
    }

    /**
     * Delegates to the extension user manager, and any exception it throws gives false.
     */
    public static Boolean isHiddenSpace(UserInfoEx userInfo) {
        try {
            return UserManagerEx.isHwHiddenSpace(userInfo);
        } catch (Exception e) {
            VaLog.error(TAG, "isHwHiddenSpace NoExtAPIException");
        }
        return false;
    }

    public static Boolean isRepairMode(UserInfoEx userInfo) {
        try {
            return userInfo.isRepairMode();
        } catch (Exception e) {
            VaLog.error(TAG, "isRepairMode NoExtAPIException");
        }
        return false;
    }
}
