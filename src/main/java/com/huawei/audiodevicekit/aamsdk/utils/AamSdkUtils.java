package com.huawei.audiodevicekit.aamsdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Static helpers for package version lookup, permission and Bluetooth checks, and logging.
 */
public class AamSdkUtils {
    private static final int ESTABLISH_FLAGS = 16384;
    private static final String TAG = "AamSdkUtils";

    /**
     * get package version name by package name
     *
     * @param context context
     * @param packageName packageName
     * @return version name
     */
    public static String getPackageVersionName(Context context, String packageName) {
        // Returns "" rather than null when the package is not installed, so callers can use the
        // result without a null check.
        PackageManager packageManager = context.getPackageManager();
        try {
            // ESTABLISH_FLAGS is passed through to getPackageInfo unchanged.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, ESTABLISH_FLAGS);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logError(TAG, "getPackageInfo NameNotFoundException");
        }
        return "";
    }

    /**
     * check bluetooth function is enable
     *
     * @param context context
     * @return valid
     */
    public static boolean isBluetoothEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasPermission(context, "android.permission.BLUETOOTH")) {
            return true;
        }
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported as
        // disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // A SecurityException from isEnabled is reported as disabled instead of being thrown to
        // the caller.
        try {
            return adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * check whether the permission is granted to this package
     *
     * @param context context
     * @param permission permission
     * @return has permission
     */
    public static boolean hasPermission(Context context, String permission) {
        // This checks the permission for this context's own package, not for a caller. It is false
        // when the context or its PackageManager is null.
        if (context == null) {
            return false;
        }
        PackageManager localPackageManager = context.getPackageManager();
        return (localPackageManager != null)
                && (PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(permission,
                        context.getPackageName()));
    }

    /**
     * logError
     *
     * @param tag tag
     * @param content content
     */
    public static void logError(String tag, String content) {
        // Writes at ERROR priority through Log.println instead of Log.e, so the tag and content
        // are passed exactly as given.
        Log.println(Log.ERROR, tag, content);
    }

    /**
     * logInfo
     *
     * @param tag tag
     * @param content content
     */
    public static void logInfo(String tag, String content) {
        Log.println(Log.INFO, tag, content);
    }
}
