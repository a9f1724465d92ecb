/*
 * Static checks on device state used by drive mode: whether do-not-disturb (zen) mode is on,
 * whether a package has a running process, and whether the vdrive app's message notification
 * setting is on. isMsgNotifyEnabled goes through isVdriveRunning to isActivityExist, and it reads
 * the setting through DriveSettings only when that process exists. Each method returns false for a
 * null context instead of throwing.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.app.ActivityManager;
import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.provider.SettingsEx;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

public class DriveAppManager {
    public static boolean isZenModeEnabled(Context context) {
        int zenMode;
        boolean isZenOn = false;
        if (context == null) {
            return false;
        }
        try {
            // A missing zen setting counts as the off value, so the method returns false; any
            // stored value other than off counts as on.
            zenMode = Settings.Global.getInt(context.getContentResolver(), SettingsEx.Global.getZen_Mode());
        } catch (Settings.SettingNotFoundException e) {
            zenMode = SettingsEx.Global.getZenModeOff();
        }
        if (SettingsEx.Global.getZenModeOff() != zenMode) {
            isZenOn = true;
        }
        return isZenOn;
    }

    /**
     * Scans the package lists of running processes, not activities. Returns false for a null
     * context, an empty name, no ActivityManager or no process list.
     */
    public static boolean isActivityExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.error("VDriveAppManager", "isActivityExist: params is bad");
            return false;
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes =
            activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        boolean found = false;
        // The found flag carries an inner match out, so the outer loop stops at the first process
        // whose package list holds the name.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            String[] pkgList = runningAppProcessInfo.pkgList;
            if (pkgList != null) {
                int length = pkgList.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (packageName.equals(pkgList[i])) {
                        found = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        return found;
    }

    public static boolean isMsgNotifyEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Only the exact string "1" gives true. When vdrive has no running process the
            // provider is not queried, and "0" gives false.
            return "1".equals(isVdriveRunning(context) ? DriveSettings.Settings.getString(context.getContentResolver(), "vdrive_msg_notify") : "0");
        } catch (CursorIndexOutOfBoundsException e) {
            VaLog.error("VDriveAppManager", "CursorIndexOutOfBoundsException");
            return false;
        }
    }

    public static boolean isVdriveRunning(Context context) {
        return isActivityExist(context, "com.huawei.vdrive");
    }
}
