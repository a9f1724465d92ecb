package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Some common operation methods related to third-party apps
 *
 */
public class AppUtil {
    /**
     * Maps an app label to the label shown to the user. Filled once by initAppNameMaps and used
     * only through nestedAppNameMap.
     */
    public static final Map<String, String> appNameMap = new ArrayMap(1);
    /**
     * Maps a package name to its label-rewrite map. A non-empty map is the signal that
     * initAppNameMaps has already run.
     */
    public static final Map<String, Map<String, String>> nestedAppNameMap = new ArrayMap(1);
    /**
     * Both values are read lazily. An empty string means "not loaded yet", so a lookup that
     * returned empty is tried again on the next call.
     */
    public static String vassistantAppName = "";
    public static String vassistantVersionName = "";

    /**
     * Enter the app details page in the HMS app market with the specified package name
     *
     * @param context Current context of the caller
     * @param packageName Third-party application package name
     * @return Is the call successful?
     */
    public static boolean enterAppDetailPage(Context context, String packageName) {
        // Passes an empty window mode, leaving the choice to ActivityUtil.isWindowModeSupported.
        return enterAppDetailPageInAppMarket(context, packageName, "");
    }

    /**
     * Enter the app details page in the HMS app market with the specified package name by specified window mode
     *
     * @param context Current context of the caller
     * @param packageName Third-party application package name
     * @param windowMode window mode
     * @return Is the call successful?
     */
    public static boolean enterAppDetailPageInAppMarket(Context context, String packageName,
                                                        String windowMode) {
        VaLog.verbose("AppUtil", "enterAppDetailPageInAppMarket: packageName = {}, windowMode:",
                packageName, windowMode);
        // Null arguments return false before anything is reported or started.
        if (context == null || packageName == null) {
            VaLog.error("AppUtil", "Null input params");
            return false;
        }

        Intent intent = new Intent();
        try {
            // The market entry is reported before the launch, so it is counted even when the
            // market is missing and false is returned.
            CommonOperationReport.reportAppMarketEntry("1");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://" + "details" + "?" + "id" + "=" + packageName));
            intent.setPackage("com.huawei.appmarket");
            // Android refuses to start an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If the window-mode start reports false, the intent is started normally instead.
            if (ActivityUtil.isSplitWindowMode(windowMode)) {
                if (!ActivityUtil.startAppSplitWindow(intent)) {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error("AppUtil", "enterAppDetailPageInAppMarket appmarket not found");
            return false;
        }
    }

    /**
     * Get the name of the application based on the package name
     *
     * @param packageName Application package name
     * @return Application label
     */
    public static String getAppName(String packageName) {
        return AppNameUtil.getAppName(packageName);
    }

    /**
     * 获取当前的packageName
     *
     * @param packageName 原始包名
     * @return 当前的包名
     */
    public static String getCurrentPackageName(String packageName) {
        // Null or empty input yields "", never null.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String currentPackageName;
        // The legacy and current names of the music and clock apps both resolve through
        // PackageNameConst fields. Other names go through PACKAGE_REPLACEMENTS and are
        // returned unchanged when not listed.
        switch (packageName) {
            case "com.android.mediacenter":
            case "com.huawei.music":
                currentPackageName = PackageNameConst.MUSIC_PACKAGE;
                break;
            case "com.android.deskclock":
            case "com.huawei.deskclock":
                currentPackageName = PackageNameConst.DESKCLOCK_RESOLVED;
                break;
            default:
                currentPackageName = PackageNameConst.PACKAGE_REPLACEMENTS.getOrDefault(packageName, packageName);
                break;
        }
        VaLog.verbose("AppUtil", "getCurrentPackageName: {}, result: {}", packageName, currentPackageName);
        return currentPackageName;
    }

    /**
     * 通过包名获取应用名称，例如音乐
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getLocalizedAppName(Context context, String packageName) {
        // The maps are filled lazily on first use.
        if (nestedAppNameMap.size() == 0) {
            initAppNameMaps();
        }
        String appName = PackageUtil.getApplicationName(context, packageName);
        Map<String, String> appNames = nestedAppNameMap.get(packageName);
        // The label is rewritten only for packages in nestedAppNameMap, and only when that label
        // has an entry. For example, "音乐" for the system music package becomes "华为音乐" on devices
        // that are not sub-brand.
        if (!TextUtils.isEmpty(appName) && appNames != null) {
            appName = appNames.getOrDefault(appName, appName);
        }
        return appName;
    }

    /**
     * build an intent for App search
     * @param keyWord the key word of the App
     * @return the intent for App search
     */
    public static Intent buildAppSearchIntent(String keyWord) {
        Intent jumpToAppIntent = new Intent();
        // This is reported when the intent is built, whether or not the caller launches it.
        CommonOperationReport.reportAppMarketEntry("1");
        jumpToAppIntent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
        // NEW_TASK lets any context start the intent. CLEAR_TASK opens the market search in a
        // fresh task.
        jumpToAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        jumpToAppIntent.putExtra("keyWord", keyWord);
        jumpToAppIntent.setPackage("com.huawei.appmarket");
        return jumpToAppIntent;
    }

    /**
     * 获取小e名称
     *
     * @return 小e名称
     */
    public static String getVassistantAppName() {
        if (TextUtils.isEmpty(vassistantAppName)) {
            vassistantAppName = PackageUtil.getApplicationName(AppConfig.getAppContext(), "com.huawei.vassistant");
        }
        return vassistantAppName;
    }

    /**
     * 获取小e版本
     *
     * @return 小e版本
     */
    public static String getVassistantVersionName() {
        if (TextUtils.isEmpty(vassistantVersionName)) {
            vassistantVersionName = PackageUtil.getAppVersionName(AppConfig.getAppContext(), "com.huawei.vassistant");
        }
        return vassistantVersionName;
    }

    /**
     * Each map is filled only while empty, so repeated calls change nothing. Sub-brand devices
     * keep the label "音乐" unchanged.
     */
    public static void initAppNameMaps() {
        if (appNameMap.size() == 0) {
            if (PropertyUtil.isHonor()) {
                appNameMap.put("音乐", "音乐");
            } else {
                appNameMap.put("音乐", "华为音乐");
            }
        }
        if (nestedAppNameMap.size() == 0) {
            // This stores the same appNameMap instance, so later changes to appNameMap are visible
            // through nestedAppNameMap.
            nestedAppNameMap.put(PackageNameConst.MUSIC_PACKAGE, appNameMap);
        }
    }

    /**
     * 判断app是否被锁定
     *
     * @param packageName 包名
     * @return app是否被锁定
     */
    public static boolean isAppLocked(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // The lock list is one ";"-separated string in secure storage. Matching is exact:
        // "a.b;c.d" contains "c.d" but not "c".
        String lockedPackageListString = AppManager.BaseStorage.secureKv.getString("app_lock_list");
        if (TextUtils.isEmpty(lockedPackageListString)) {
            return false;
        }

        List<String> lockedPackageList = Arrays.asList(lockedPackageListString.split(";"));
        return lockedPackageList.contains(packageName);
    }

    /**
     * 设备是否在中国区
     *
     * @return 设备是否在中国区
     */
    public static boolean isChineseRegion() {
        // A set region property decides alone. Only when it is empty does the full locale decide,
        // by a case-insensitive substring match, so "zh-CN" gives true.
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(region)) {
            return "cn".equalsIgnoreCase(region);
        }
        region = SystemPropertiesEx.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(region)) {
            return region.toLowerCase(Locale.US).contains("cn");
        }
        return false;
    }

    /**
     * Is the content-sensor installed?
     *
     * @return Is the content-sensor installed?
     */
    public static boolean isContentSensorInstalled() {
        // Once cached, the result is not re-checked here, so a later install or removal goes
        // unseen.
        if (MemoryCache.contains("isContentSensorExist")) {
            return MemoryCache.get("isContentSensorExist", Boolean.FALSE);
        }

        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo("com.huawei.contentsensor", 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.error("AppUtil", "get package info failed");
        }
        MemoryCache.put("isContentSensorExist", (packageInfo != null));
        return (packageInfo != null);
    }

    /**
     * Is the fastapp installed?
     *
     * @param context Current context of the caller
     * @return Is the fastapp installed?
     */
    public static boolean isFastAppInstalled(Context context) {
        // Unlike the content-sensor check, this one is not cached and queries the package manager
        // on every call.
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.huawei.fastapp", 0);
            if (packageInfo != null) {
                result = true;
                VaLog.verbose("AppUtil", "fastapp is exist");
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.error("AppUtil", "NameNotFoundException");
        }
        return result;
    }

    /**
     * Is the app version returned by the version information inconsistent with the actual application
     * version? Is it necessary to broadcast or jump to the app market application?
     *
     * @param context Current context of the caller
     * @param packageName app package name
     * @return Is it necessary to broadcast or jump to the app market application?
     */
    public static boolean isAppVersionOutdated(Context context, String packageName) {
        // Only the listed packages can be outdated, and only when their version code is below the
        // given threshold. Both music names check SYSTEM_MUSIC_PACKAGE_NAME. Any other package
        // gives false.
        if (packageName == null) {
            return false;
        }
        boolean result = true;
        switch (packageName) {
            case "com.android.mediacenter":
            case "com.huawei.music":
                result = PackageUtil.getAppLongVersionCode2(context, PackageNameConst.MUSIC_PACKAGE)
                        >= 121107309L ? false : true;
                break;
            case "com.tencent.qqmusic":
                result = PackageUtil.getAppLongVersionCode2(context, "com.tencent.qqmusic")
                    >= 1214L ? false : true;
                break;
            case "com.ximalaya.ting.android":
                result = PackageUtil.getAppLongVersionCode2(context, "com.ximalaya.ting.android")
                    >= 268L ? false : true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Is a validated Wi-Fi connection active?
     *
     * @param context context
     * @return Is a validated Wi-Fi connection active?
     */
    public static boolean isWifiNetworkValid(Context context) {
        boolean isValid = false;
        // The context only gates the check. The connectivity service is always taken from the
        // application context.
        if (context != null) {
            Object networkManager = AppConfig.getAppContext().getSystemService("connectivity");
            if (networkManager instanceof ConnectivityManager) {
                ConnectivityManager connectivityManager = (ConnectivityManager) networkManager;
                NetworkCapabilities networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // All four must hold: a Wi-Fi network that has internet capability but is not
                // validated, such as behind a captive portal, gives false.
                if (networkCapabilities != null
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Requests concurrent audio recording through AudioManagerEx via reflection and logs the result
     *
     * @param function caller tag used in the log
     */
    public static void requestConcurrentAudioRecordPermission(String function) {
        try {
            // The method is invoked with the Class object as receiver, which only works for a
            // static method. Every failure is logged and swallowed, and the result is only logged.
            Class<?> audioManager = Class.forName("com.huawei.android.media.AudioManagerEx");
            Method requestConcurrentAudioRecord = audioManager.getDeclaredMethod("requestConcurrentAudioRecord", int.class);
            Object isAllowed = requestConcurrentAudioRecord.invoke(audioManager, 1);
            VaLog.verbose("AppUtil", function + "_requestConcurrentAudioRecordPermission:{}", isAllowed);
        } catch (ClassNotFoundException cnfEx) {
           VaLog.error("AppUtil", "ClassNotFoundException in setSecurityLevelS2ByReflect");
        } catch (NoSuchMethodException nsmEx) {
            VaLog.error("AppUtil", "NoSuchMethodException in setSecurityLevelS2ByReflect");
        } catch (InvocationTargetException itEx) {
            VaLog.error("AppUtil", "InvocationTargetException in setSecurityLevelS2ByReflect");
        } catch (IllegalAccessException iaEx) {
            VaLog.error("AppUtil", "IllegalAccessException in setSecurityLevelS2ByReflect");
        } catch (Exception ex) {
            VaLog.error("AppUtil", "Exception in setSecurityLevelS2ByReflect:" + ex);
        }
    }

    /**
     * Search for the app installation package associated with the tag from the third-party website
     * HMS app market,
     *
     * @param context context
     * @param label  App tags or tag chunks
     * @return  Whether the search is successful
     */
    public static boolean searchAppFromWeb(Context context, String label) {
        // This builds the same search intent as buildAppSearchIntent but starts it directly. Only
        // ActivityNotFoundException is caught.
        VaLog.verbose("AppUtil", "searchAppFromWeb: label = {}", label);
        if (context == null || label == null) {
            VaLog.error("AppUtil", "Null input params");
            return false;
        }
        Intent intent = new Intent();
        try {
            CommonOperationReport.reportAppMarketEntry("1");
            intent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("keyWord", label);
            intent.setPackage("com.huawei.appmarket");
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error("AppUtil", "searchAppFromWeb appmarket not found");
            return false;
        }
    }
}
