/*
 * Answers whether the assistant package named by VaConstants.VASSISTANT_PACKAGE_NAME is present on
 * the device, by asking the package manager for its application info.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VaConstants;

/**
 * discription 应用工具类
 */
@SuppressWarnings("HideUtilityClassConstructor")
public final class ZiriUtil {
    private ZiriUtil() {
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data, and
            // any lookup failure, including a runtime error from the package manager, yields
            // false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.e("ZiriUtil", "NameNotFoundException");
            return false;
        }
    }

    public static boolean isZiriInstalled(Context context) {
        return isPackageInstalled(context, VaConstants.VASSISTANT_PACKAGE_NAME);
    }
}
