/*
 * Looks up this app's PackageInfo on first call and caches it in a static field for later calls.
 */
package com.huawei.rnsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App information.
 */
public class PackageUtil {
    private static PackageInfo packageInfo;

    private PackageUtil() {}

    /**
     * Get application package info.
     *
     * @param context context
     * @return PackageInfo package info
     */
    public static PackageInfo getAppInfo(Context context) {
        // A failed lookup leaves the cache null, so this call returns null and the next call tries
        // again.
        if (packageInfo != null) {
            return packageInfo;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            Logger.i("TAG", "App Name versionName: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("TAG", "Package not found", e.getMessage());
        }
        return packageInfo;
    }
}
