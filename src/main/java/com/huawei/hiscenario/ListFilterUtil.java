package com.huawei.hiscenario;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the entries of a list whose app is not on the device.
 */
public final class ListFilterUtil {
    private ListFilterUtil() {
    }

    /**
     * Keeps the entries without a package name and those whose app is installed; a disabled app
     * counts only when includeDisabled is set.
     */
    public static <T> List<T> filter(List<T> list, Function<T, String> packageNameOf, boolean includeDisabled) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Context context = AppContext.getContext();
        for (T item : list) {
            String packageName = packageNameOf.apply(item);
            if (TextUtils.isEmpty(packageName) || isInstalled(context, packageName, includeDisabled)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean isInstalled(Context context, String packageName, boolean includeDisabled) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return includeDisabled || info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
