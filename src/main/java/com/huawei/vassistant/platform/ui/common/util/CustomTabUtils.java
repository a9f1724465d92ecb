/*
 * Opens a URL in a Custom Tab pinned to a given browser package, after checking that the package
 * is installed and declares a high enough extension level in its meta-data. launchUrl delegates to
 * launchCustomTab with an empty extra. launchCustomTab runs the support check, picks a launch
 * context, optionally tries a split-window start, and reports each launch that does not throw.
 * Failures are signalled by a false return rather than an exception.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.browser.customtabs.CustomTabsIntent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Map;
import java.util.Optional;

/**
 * browser util
 *
 */
public class CustomTabUtils {
    private static final String TAG = "CustomTabUtils";
    private static final String CCT_EXTENSION_VERSION = "cct_extension_version";
    /**
     * Lowest "cct_extension_version" meta-data value treated as supported.
     */
    private static final int CCT_VERSION = 1;

    /**
     * @param customizePkg customizePkg
     * @return isCustomTabSupported
     */
    public static boolean isCustomTabSupported(String customizePkg) {
        // Support needs three checks in order: the package is installed, its meta-data bundle
        // exists, and its "cct_extension_version" int is at least 1.
        boolean isBrowserEnabled = IaUtils.isPackageInstalledStrict(customizePkg);
        VaLog.d(TAG, "browser enabled {}", isBrowserEnabled);
        if (!isBrowserEnabled) {
            return false;
        }

        Optional<Bundle> metaData = PackageUtil.getMetaData(customizePkg);
        if (!metaData.isPresent()) {
            VaLog.d(TAG, "meta data is null");
            return false;
        }

        // Bundle.getInt returns 0 for a missing key, so a package without this entry counts as
        // unsupported.
        int cctVersion = metaData.get().getInt(CCT_EXTENSION_VERSION);
        VaLog.d(TAG, "cctVersion {}", cctVersion);
        return cctVersion >= CCT_VERSION;
    }

    /**
     * @param url url
     * @param customizePkg browser
     * @return launchSucceed
     */
    public static boolean launchUrl(String url, String customizePkg) {
        return launchCustomTab(url, customizePkg, "");
    }

    /**
     * @param url url
     * @param customizePkg browser
     * @param extra extra
     * @return launchSucceed
     */
    public static boolean launchCustomTab(String url, String customizePkg, String extra) {
        if (TextUtils.isEmpty(customizePkg) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!isCustomTabSupported(customizePkg)) {
            return false;
        }

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // Pinning the package keeps the tab in the browser that passed the support check instead
        // of letting the system pick a handler.
        customTabsIntent.intent.setPackage(customizePkg);
        Optional<AbstractLockBaseActivity> currentActivity = IaActivityManager.getInstance().getCurrentActivity();
        // With no current activity the application context is used, and starting an activity from
        // a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        Context context = currentActivity.isPresent() ? currentActivity.get() : AppConfig.getAppContext();
        if (!currentActivity.isPresent()) {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // In split-window mode the URL is set as intent data first, because
            // startAppSplitWindow receives only the intent; if that start returns false, the tab
            // opens the normal way instead.
            if (ActivityUtil.isSplitWindowMode(extra)) {
                customTabsIntent.intent.setData(Uri.parse(url));
                if (!ActivityUtil.startAppSplitWindow(customTabsIntent.intent)) {
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                }
            } else {
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }

            // Reached after either launch path, so a split-window attempt that falls back to a
            // normal launch is reported once.
            reportCustomTabLaunch(customizePkg);
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            VaLog.error(TAG, "launchUrl exception");
            return false;
        }
    }

    public static void reportCustomTabLaunch(String customizePkg) {
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("pkgName", customizePkg);
        // Sends the browser package name under a fixed report event id.
        ReportUtils.reportWithMap(66188, reportMap);
    }
}
