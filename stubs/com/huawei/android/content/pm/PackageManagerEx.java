/* Stand-in for the phone maker's framework extension PackageManagerEx (com.huawei.android.content.pm); no registry serves it. Silent uninstall is for system apps: it reports failure (-1). Queries are the calling user's. */
package com.huawei.android.content.pm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageManagerEx {
    public static void deletePackage(PackageManager pm, String packageName, IPackageDeleteObserverEx observer,
            int flags) {
        if (observer != null) {
            observer.packageDeleted(packageName, -1);
        }
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags,
            int userId) {
        return pm.queryIntentActivities(intent, flags);
    }
}
