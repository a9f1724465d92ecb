/*
 * Opens a URL in a custom tab pinned to a given browser package. The package must first be
 * installed and declare a cct_extension_version meta-data value of at least 1. launchCustomTab
 * runs that check, builds the intent, launches, and records a report event only when the launch
 * throws nothing. Every failure path returns false instead of throwing.
 */
package com.huawei.vassistant.phoneaction.util;

import android.content.ActivityNotFoundException;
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
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Map;
import java.util.Optional;

/**
 * 跳转到外部浏览器工具类
 *
 */
public class CustomTabUtils {
    private static final String TAG = "CustomTabUtils";

    /**
     * 使用 custom tab 打开指定url
     *
     * @param url 打开url
     * @param targetPkgName 目标应用包名
     * */
    public static boolean launchCustomTab(String url, String targetPkgName) {
        // A null or empty url or package ends early with false, before any package lookup.
        if (TextUtils.isEmpty(targetPkgName) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!isCustomTabSupported(targetPkgName)) {
            return false;
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // setPackage keeps the system from offering another browser. FLAG_ACTIVITY_NEW_TASK lets
        // launchUrl start the activity from a context that is not an Activity.
        customTabsIntent.intent.setPackage(targetPkgName);
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            customTabsIntent.launchUrl(AppConfig.getAppContext(), Uri.parse(url));
            reportBrowserLaunch(targetPkgName);
            return true;
        } catch (ActivityNotFoundException | SecurityException ex) {
            VaLog.error(TAG, "launchUrl exception");
        }
        return false;
    }

    public static void reportBrowserLaunch(String targetPkgName) {
        Map<String, String> extraInfo = new ArrayMap<>();
        extraInfo.put("pkgName", targetPkgName);
        ReportUtils.reportWithMap(66188, extraInfo);
    }

    public static boolean isCustomTabSupported(String targetPkgName) {
        boolean enabled = IaUtils.isPackageInstalledStrict(targetPkgName);
        VaLog.info(TAG, "browser enabled " + enabled);
        if (!enabled) {
            return false;
        }
        Optional<Bundle> cctMetaData = PackageUtil.getAppMetaData(targetPkgName);
        if (!cctMetaData.isPresent()) {
            VaLog.info(TAG, "meta data is null");
            return false;
        }
        // Bundle.getInt returns 0 for a missing key, so an absent version reads as unsupported: 0
        // gives false, while 1 or 2 gives true.
        int cctVersion = cctMetaData.get().getInt("cct_extension_version");
        VaLog.info(TAG, "cctVersion " + cctVersion);
        return cctVersion >= 1;
    }
}
