package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True when context holds every one of permissions.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                VaLog.info("PermissionUtils", "no permission: {}", permission);
                return false;
            }
        }
        return true;
    }
}
