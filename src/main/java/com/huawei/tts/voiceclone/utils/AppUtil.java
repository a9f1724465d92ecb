/*
 * Static helpers that query Android about the running app and device. The two version lookups
 * share one pattern: they reject a null context or an empty package name, then fetch PackageInfo
 * through the context's PackageManager with no flags. They return a sentinel (0 or the empty
 * string) when an object is missing or an AndroidException is thrown, which includes
 * NameNotFoundException for a package that is not installed. getProcessName finds the current pid
 * in ActivityManager's running-process list, and the last method checks the device manufacturer.
 */
package com.huawei.tts.voiceclone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidException;

import java.util.List;

public class AppUtil {
    public static final String TAG = "AppUtil";

    public static final int INVALID_VERSION_CODE = 0;

    public static final String INVALID_VERSION_NAME = "";

    public static int getVersionCode(final Context context, final String packageName) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }

        if (TextUtils.isEmpty(packageName)) {
            TLog.e(TAG, "packageName is empty");
            return INVALID_VERSION_CODE;
        }

        PackageManager packageManager;
        PackageInfo packageInfo;

        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                TLog.e(TAG, "get PackageManager failed");
                return INVALID_VERSION_CODE;
            }

            // Flags 0 asks only for the basic fields, and versionCode and versionName are among
            // them.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.e(TAG, "packageInfo is null");
                return INVALID_VERSION_CODE;
            }
        } catch (AndroidException e) {
            TLog.e(TAG, "remote error");
            return INVALID_VERSION_CODE;
        }

        // A package whose real versionCode is 0 looks the same to callers as INVALID_VERSION_CODE.
        return packageInfo.versionCode;
    }

    public static String getVersionName(final Context context, final String packageName) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return INVALID_VERSION_NAME;
        }

        if (TextUtils.isEmpty(packageName)) {
            TLog.e(TAG, "packageName is empty");
            return INVALID_VERSION_NAME;
        }

        PackageManager packageManager;
        PackageInfo packageInfo;

        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                TLog.e(TAG, "get PackageManager failed");
                return INVALID_VERSION_NAME;
            }

            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.e(TAG, "packageInfo is null");
                return INVALID_VERSION_NAME;
            }
        } catch (AndroidException e) {
            TLog.e(TAG, "remote error");
            return INVALID_VERSION_NAME;
        }

        // versionName comes from the package manifest and can be null when none is declared, so
        // callers may get null as well as the empty sentinel.
        return packageInfo.versionName;
    }

    /**
     * get current process name
     * @param context android context
     * @return current process name
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return "";
        }

        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            TLog.e(TAG, "activityManagerObject is null");
            return "";
        }

        // getSystemService is typed to return Object, so this check guards the cast below.
        if (!(activityManagerObject instanceof ActivityManager)) {
            TLog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return "";
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // Unlike the earlier checks, a null list or a pid with no match returns null rather than
        // the empty string, so callers must handle both.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            TLog.e(TAG, "appProcessInfoList is null");
            return null;
        }
        // Example: if myPid() is 1234, the entry whose pid is 1234 supplies processName, and
        // entries for the app's other processes have other pids and are skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }

    public static boolean isHuaweiProduct() {
        // With the literal as receiver, a null Build.MANUFACTURER gives false instead of throwing,
        // and the match ignores case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
