/*
 * Answers device-state questions (guest, repair, hidden-space, safe, child and power-saving modes)
 * from the context held by VassistantConfig, the current user's extended user info, secure and
 * system settings, and a system property. Each check returns false when the context or user info
 * is missing or a vendor API throws NoExtAPIException. isGuest, isRepairMode and isHiddenSpace
 * share getUserInfo, which looks the user up anew on each call.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.provider.Settings;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserManagerEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.NoExtAPIException;

import java.util.Optional;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * 判断是否是访客模式
     *
     * @return 是否为访客
     */
    public static boolean isGuest() {
        return getUserInfo()
                .map(userInfo -> {
                    try {
                        return userInfo.isGuest();
                    } catch (NoExtAPIException e) {
                        VaLog.error(TAG, "isGuest NoExtAPIException");
                        return false;
                    }
                }).orElse(false);
    }

    /**
     * 是否处于省电模式
     *
     * @return result
     */
    public static boolean isPowerMode() {
        // Starts at 1, so a missing setting or a caught exception leaves a value other than 4 and
        // the method returns false.
        int mode = 1;
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            // Read for the current foreground user from ActivityManagerEx; only a stored value of
            // exactly 4 gives true.
            mode = SettingsEx.System.getIntForUser(context.getContentResolver(),
                    "SmartModeStatus", mode, ActivityManagerEx.getCurrentUser());
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "isPowerMode NoExtAPIException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "security exception");
        }
        return mode == 4;
    }

    /**
     * 是否为维修模式
     *
     * @return 是否为维修模式
     */
    public static boolean isRepairMode() {
        return getUserInfo()
                .map(userInfo -> {
                    try {
                        return userInfo.isRepairMode();
                    } catch (NoExtAPIException e) {
                        VaLog.error(TAG, "isRepairMode NoExtAPIException");
                        return false;
                    }
                }).orElse(false);
    }

    /**
     * 是否为安全模式
     *
     * @return 是否为安全模式
     */
    public static boolean isSafeMode() {
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        PackageManager pk = context.getPackageManager();
        // A missing PackageManager counts as not in safe mode.
        return pk != null && pk.isSafeMode();
    }

    /**
     * 是否处于儿童模式
     *
     * @return 是否为儿童模式
     */
    public static boolean isChildMode() {
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // Missing keys read as 0; both settings must equal 1, so for example 1 and 0 returns
        // false.
        int childMode = Settings.Secure.getInt(context.getContentResolver(),
                "childmode_status", 0);
        int parentMode = Settings.Secure.getInt(context.getContentResolver(),
                "parentcontrol_screentime_status", 0);
        VaLog.debug(TAG, "childModeStatus = {} parentModeStatus {}", childMode, parentMode);
        return (childMode == 1 && parentMode == 1);
    }

    /**
     * 判断是否处于超级省电模式
     *
     * @return 是否为超级省电模式
     */
    public static boolean isSuperPowerSaveMode() {
        boolean isSuperPowerSvaedMode = false;
        try {
            // A missing property gives false, and a NoExtAPIException leaves the initial false.
            isSuperPowerSvaedMode = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "isSuperPowerSavedMode NoExtAPIException");
        }
        return isSuperPowerSvaedMode;
    }

    public static Optional<UserInfoEx> getUserInfo() {
        Context context = VassistantConfig.getInstance().getContext();
        if (context == null) {
            return Optional.empty();
        }
        // The service comes back as Object, so the instanceof check guards the cast; a null or
        // other service yields an empty result.
        Object obj = context.getSystemService(Context.USER_SERVICE);
        if (obj == null) {
            return Optional.empty();
        }
        UserManager userManager = null;
        if (obj instanceof  UserManager) {
            userManager = (UserManager) obj;
        }
         if (userManager == null) {
             return Optional.empty();
         }
         Optional<UserInfoEx> userInfo = Optional.empty();
         try {
             // Looks up the current foreground user; a null result also becomes empty.
             userInfo = Optional.ofNullable(UserManagerEx
                     .getUserInfoEx(userManager, ActivityManagerEx.getCurrentUser()));
         } catch (NoExtAPIException e) {
             VaLog.error(TAG, "getUserInfoEx NoExtAPIException");
         }
         return userInfo;
    }

    /**
     * 判断是否为隐私空间
     *
     * @return 是否为隐私空间
     */
    public static boolean isHiddenSpace() {
        return getUserInfo()
                .map(userInfo -> {
                    try {
                        return UserManagerEx.isHwHiddenSpace(userInfo);
                    } catch (NoExtAPIException e) {
                        VaLog.error(TAG, "isHwHiddenSpace NoExtAPIException");
                        return false;
                    }
                }).orElse(false);
    }
}
