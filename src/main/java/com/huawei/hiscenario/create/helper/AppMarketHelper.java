/*
 * Opens the app market at a details page for an app id, or at a search page for a keyword, by
 * sending an ACTION_VIEW intent for a market URI pinned to the market package. When the context is
 * null, the input is empty or the market app is absent, the call only writes a log entry.
 */
package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;

public class AppMarketHelper {
    private static final String DOWNLOAD_URI = "market://details?id=";
    private static final String SEARCH_URI = "market://search?q=";

    private AppMarketHelper() {
    }

    /**
     * download app from app market.
     */
    public static void downloadAppFromAppMarket(Context context, String appId) {
        // An empty id stops here and is logged with the same message as a null context.
        if (context == null || appId.isEmpty()) {
            FastLogger.info("app is null");
            return;
        }
        if (!AppUtils.isApkInstalled("com.huawei.appmarket")) {
            FastLogger.info("app market is not installed");
        } else {
            String url = DOWNLOAD_URI + appId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Pinning the package keeps other apps that handle market: URIs from receiving the
                // intent. If this throws, the intent is still sent without a package.
                intent.setPackage("com.huawei.appmarket");
            } catch (IllegalArgumentException e) {
                FastLogger.error("intent setPackage IllegalArgumentException");
            }
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    /**
     * search app from app market.
     */
    public static void searchAppFromAppMarket(Context context, String keyword) {
        if (context == null || keyword.isEmpty()) {
            FastLogger.info("app is null");
            return;
        }
        if (!AppUtils.isApkInstalled("com.huawei.appmarket")) {
            FastLogger.info("app market is not installed");
        } else {
            // The keyword is encoded before it is appended.
            String url = SEARCH_URI + Uri.encode(keyword);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                intent.setPackage("com.huawei.appmarket");
            } catch (IllegalArgumentException e) {
                FastLogger.error("intent setPackage IllegalArgumentException");
            }
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }
}
