/*
 * Stores an application context and records whether the assistant package is installed as a system
 * app, for other classes to query later. init must run first: until it does, the flag stays false
 * and the provider check and getContext see a null context.
 */
package com.huawei.compat.contacts.compatibility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.vassistant.util.VALog;

public class QueryUtil {
    private static final String TAG = "QueryUtil";

    private static final String PACKAGE_NAME = "com.huawei.vassistant";

    private static Context mContext;

    private static boolean IS_HwVAssistant_SYSTEM_APP = false;

    /**
     * Each call replaces the stored context and recomputes the flag from the package's
     * ApplicationInfo system bit.
     */
    public static void init(Context context) {
        mContext = context;
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(PACKAGE_NAME,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            VALog.e(TAG, "init NameNotFoundException");
        }
        if (packageInfo != null) {
            if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                IS_HwVAssistant_SYSTEM_APP = true;
            } else {
                IS_HwVAssistant_SYSTEM_APP = false;
            }
        } else {
            IS_HwVAssistant_SYSTEM_APP = false;
        }
    }

    public static boolean isSystemAppForHwVAssistant() {
        return IS_HwVAssistant_SYSTEM_APP;
    }

    public static boolean isHAPProviderInstalled() {
        // Passes the stored context to ProviderFeatureChecker; that context is null if init has
        // not run.
        return ProviderFeatureChecker.getInstance(mContext).isHAPProviderInstalled();
    }

    public static Context getContext(){
        return mContext;
    }
}
