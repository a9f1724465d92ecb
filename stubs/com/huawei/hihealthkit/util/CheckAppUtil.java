// Stand-in for the maker's health kit CheckAppUtil: checks that the health app the kit talks to
// (the check target) is installed. It is not on this device, so the check fails and the kit's calls
// report their error path.
package com.huawei.hihealthkit.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckAppUtil {
    private static final String HEALTH_PACKAGE = "com.huawei.health";

    public static String getCheckTarget() {
        return HEALTH_PACKAGE;
    }

    public static boolean isAppValid(Context context, String packageName) {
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
