package com.huawei.vassistant.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queries about installed apps: presence, versions, names, icons and meta-data. A package that is
 * not installed gives false, -1, "" or an empty Optional. The short names are the names some
 * callers use for the same queries.
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    private static final Map<String, Long> VERSION_CODE_CACHE = new ConcurrentHashMap<>();

    private static final Map<String, Boolean> INSTALLED_CACHE = new ConcurrentHashMap<>();

    private PackageUtil() {
    }

    private static Optional<PackageInfo> packageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.debug(TAG, "not installed: {}", packageName);
            return Optional.empty();
        }
    }

    private static Optional<ApplicationInfo> applicationInfo(Context context, String packageName, int flags) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(context.getPackageManager().getApplicationInfo(packageName, flags));
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.debug(TAG, "no application info: {}", packageName);
            return Optional.empty();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return packageInfo(context, packageName).isPresent();
    }

    public static boolean isAppInstalled2(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Installed in the app's context; with isCheckEnabled the app must also be enabled.
     */
    public static boolean isPackageAvailable(String packageName, boolean isCheckEnabled) {
        Context context = AppConfig.getAppContext();
        return isCheckEnabled ? isAppEnabled(context, packageName) : isAppInstalled(context, packageName);
    }

    /**
     * Installed, answered from a cache filled on the first query for the package.
     */
    public static boolean isAppInstalledCached(String packageName) {
        return INSTALLED_CACHE.computeIfAbsent(packageName,
            name -> isAppInstalled(AppConfig.getAppContext(), name));
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        return applicationInfo(context, packageName, 0).map(info -> info.enabled).orElse(false);
    }

    public static boolean isSystemApp(Context context, String packageName) {
        return applicationInfo(context, packageName, 0)
            .map(info -> (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0).orElse(false);
    }

    public static long getVersionCode(Context context, String packageName) {
        return packageInfo(context, packageName).map(PackageInfo::getLongVersionCode).orElse(-1L);
    }

    public static long getVersionCode(String packageName) {
        return getVersionCode(AppConfig.getAppContext(), packageName);
    }

    public static long getAppLongVersionCode(Context context, String packageName) {
        return getVersionCode(context, packageName);
    }

    public static long getAppLongVersionCode2(Context context, String packageName) {
        return getVersionCode(context, packageName);
    }

    /**
     * The version code, cached after the first query that finds the package.
     */
    public static long getCachedAppLongVersionCode(String packageName) {
        Long cached = VERSION_CODE_CACHE.get(packageName);
        if (cached != null) {
            return cached;
        }
        long versionCode = getVersionCode(packageName);
        if (versionCode >= 0) {
            VERSION_CODE_CACHE.put(packageName, versionCode);
        }
        return versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        return packageInfo(context, packageName).map(info -> info.versionName).orElse("");
    }

    public static String getAppVersionName(Context context, String packageName) {
        return getVersionName(context, packageName);
    }

    public static String getApplicationName(Context context, String packageName) {
        return applicationInfo(context, packageName, 0)
            .map(info -> String.valueOf(context.getPackageManager().getApplicationLabel(info))).orElse("");
    }

    public static String getAppName(Context context, String packageName) {
        return getApplicationName(context, packageName);
    }

    /**
     * What the app market is searched by: the app's name.
     */
    public static String getAppMarketInfo(Context context, String packageName) {
        return getApplicationName(context, packageName);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return applicationInfo(context, packageName, 0)
            .map(info -> context.getPackageManager().getApplicationIcon(info)).orElse(null);
    }

    public static Optional<Bundle> getAppMetaData(String packageName) {
        return applicationInfo(AppConfig.getAppContext(), packageName, PackageManager.GET_META_DATA)
            .map(info -> info.metaData);
    }

    public static Optional<Bundle> getMetaData(String packageName) {
        return getAppMetaData(packageName);
    }

    /**
     * The package of the task on top when it is another app's, else "".
     */
    @SuppressWarnings("deprecation")
    public static String getTopOtherAppPackage(Context context) {
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        String top = tasks.get(0).topActivity.getPackageName();
        return TextUtils.equals(top, context.getPackageName()) ? "" : top;
    }

    /**
     * [{"packageName": .., "appName": .., "versionName": ..}] of the apps that can be launched.
     */
    public static JSONArray getAllAppInfoJson() {
        Context context = AppConfig.getAppContext();
        PackageManager pm = context.getPackageManager();
        JSONArray apps = new JSONArray();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (pm.getLaunchIntentForPackage(info.packageName) == null || info.applicationInfo == null) {
                continue;
            }
            try {
                JSONObject app = new JSONObject();
                app.put("packageName", info.packageName);
                app.put("appName", String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
                app.put("versionName", info.versionName);
                apps.put(app);
            } catch (JSONException e) {
                VaLog.warn(TAG, "getAllAppInfoJson skip {}", info.packageName);
            }
        }
        return apps;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
