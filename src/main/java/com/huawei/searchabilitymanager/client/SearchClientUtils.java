package com.huawei.searchabilitymanager.client;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the search service that SearchServiceAbility connects to.
 */
public class SearchClientUtils {
    private static final String SEARCH_SERVICE_PACKAGE = "com.huawei.searchservice";

    private SearchClientUtils() {
    }

    /**
     * True when the search service is installed as a system package.
     */
    public static boolean isSearchServiceSupported(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(SEARCH_SERVICE_PACKAGE, PackageManager.MATCH_SYSTEM_ONLY);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
