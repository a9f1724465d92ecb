// Stand-in for the maker's quick app engine helper PackageUtils: whether a package is installed
// (stock PackageManager).
package com.huawei.fastengine.fastview.download.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isInstallByPackage(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
