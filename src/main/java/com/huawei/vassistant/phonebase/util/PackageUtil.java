/*
 * Answers package-manager questions for the assistant: installed state, versions, labels, icons,
 * metadata, system flags and a sorted JSON list of launcher apps. Static tables map package names
 * to replacement labels and to localized music app labels. A further table, keyed by the
 * PackageName enum, maps to a pair of alternate package names chosen per device brand. Most
 * lookups take a Context and return "", 0, null or an empty Optional when the package is not
 * found, while a few use the shared VassistantConfig context. The assistant's own version and
 * label are cached in static fields once a lookup returns a non-empty value.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.bean.common.AppInfo;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtil {
    /**
     * Keyed by an app label as the system reports it, valued by the label to show instead; reached
     * only through packageNameAliases.
     */
    public static final HashMap<String, String> SPECIAL_APP_NAMES = new HashMap<String, String>(1) {
        {
            put("音乐", "华为音乐");
        }
    };

    /**
     * Maps a package name to its label-replacement table; getMappedApplicationName applies the
     * table for its package after reading the system label.
     */
    public static final HashMap<String, HashMap<String, String>> packageNameAliases = new HashMap<String, HashMap<String, String>>(1) {
        {
            put(PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME, getSpecialAppNames());
        }
    };

    /**
     * Filled when the class is initialized, so VassistantConfig must already hold a non-null
     * context before PackageUtil is first used. The labels are resolved from string resources at
     * that moment.
     */
    public static final HashMap<String, String> MUSIC_APP_LABELS = new HashMap<String, String>(4) {
        {
            put("com.huawei.music", VassistantConfig.getInstance().getContext().getString(R.string.hwmusic_app_name));
            put("com.android.mediacenter", VassistantConfig.getInstance().getContext().getString(R.string.hwmusic_app_name));
            put("com.ximalaya.ting.android", VassistantConfig.getInstance().getContext().getString(R.string.xmly_app_name));
            put("com.tencent.qqmusic", VassistantConfig.getInstance().getContext().getString(R.string.qqmusic_app_name));
            put("com.netease.cloudmusic", VassistantConfig.getInstance().getContext().getString(R.string.neteasemusic_app_name));
            put("com.zaltatro.android", VassistantConfig.getInstance().getContext().getString(R.string.kgmusic_app_name));
        }
    };

    /**
     * Raw map from each PackageName constant to its two candidate package names.
     * getCompatPackageName guards each value with an instanceof check because the raw type carries
     * no value type.
     */
    public static final HashMap COMPAT_PACKAGE_MAP = new HashMap<PackageName, CompatPackageInfo>() {
        {
            put(PackageName.SYSTEMMANAGER,
                new CompatPackageInfo("com.huawei.systemmanager", "com.hihonor.systemmanager"));
            put(PackageName.LAUNCHER,
                new CompatPackageInfo("com.huawei.android.launcher", "com.hihonor.android.launcher"));
            put(PackageName.TIPS, new CompatPackageInfo("com.huawei.android.tips", "com.hihonor.tips"));
            put(PackageName.DESKCLOCK, new CompatPackageInfo("com.huawei.deskclock", "com.hihonor.deskclock"));
            put(PackageName.SOUNDRECORDER,
                new CompatPackageInfo("com.huawei.soundrecorder", "com.hihonor.soundrecorder"));
            put(PackageName.CALCULATOR, new CompatPackageInfo("com.huawei.calculator", "com.hihonor.calculator"));
            put(PackageName.PHOTOS, new CompatPackageInfo("com.huawei.photos", "com.hihonor.photos"));
            put(PackageName.MMS, new CompatPackageInfo("com.android.mms", "com.hihonor.mms"));
            put(PackageName.CONTACTS, new CompatPackageInfo("com.huawei.contacts", "com.hihonor.contacts"));
            put(PackageName.VMALL, new CompatPackageInfo("com.vmall.client", "com.hihonor.vmall"));
            put(PackageName.WEATHER,
                new CompatPackageInfo("com.huawei.android.totemweather", "com.hihonor.android.totemweather"));
        }
    };

    /**
     * An empty value means not loaded yet. Because lookups return "" or null on failure, a failed
     * lookup is retried on the next call instead of being cached.
     */
    public static String cachedAppName = "";

    public static String cachedAppVersion = "";

    public static HashMap getSpecialAppNames() {
        return SPECIAL_APP_NAMES;
    }

    /**
     * 获取应用版本
     *
     * @param context context
     * @param packageName 包名
     * @return 版本信息
     */
    public static String getAppVersion2(Context context, String packageName) {
        // Returns "" for a null context, an unavailable package manager, a null name or an unknown
        // package; for a found package it returns the versionName the platform reports.
        VaLog.debug("PackageUtil", "getAppVersion()", new Object[0]);
        if (context == null) {
            return "";
        }
        String version = "";
        PackageManager manager = context.getPackageManager();
        if (manager != null && packageName != null) {
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                info = null;
            }
            if (info != null) {
                version = info.versionName;
            }
            VaLog.debug("PackageUtil", "The version of {} is: {}", packageName, version);
        }
        return version;
    }

    /**
     * 获取包的版本号
     *
     * @param context context
     * @param packageName 包名
     * @return 版本号
     */
    public static long getAppLongVersionCode2(Context context, String packageName) {
        // Same flow as getAppVersion2, but returns the long version code, or 0 when the package
        // cannot be read.
        VaLog.debug("PackageUtil", "getAppLongVersionCode()", new Object[0]);
        if (context == null) {
            return 0;
        }
        long version = 0L;
        PackageManager manager = context.getPackageManager();
        if (manager != null && packageName != null) {
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                info = null;
            }
            if (info != null) {
                version = info.getLongVersionCode();
            }
            VaLog.debug("PackageUtil", "The version of {} is: {}", packageName, version);
        }
        return version;
    }

    /**
     * 根据包名获取对应版本
     *
     * @return 版本号
     */
    public static String getVassistantVersion() {
        // Read lazily from the assistant's own package and kept for the process lifetime once
        // non-empty.
        if (TextUtils.isEmpty(cachedAppVersion)) {
            cachedAppVersion = getAppVersion2(VassistantConfig.getInstance().getContext(), "com.huawei.vassistant");
        }
        return cachedAppVersion;
    }

    /**
     * 根据包名获取对应名称
     *
     * @return 应用名称
     */
    public static String getVassistantAppName() {
        // Same lazy caching as getVassistantVersion, but stores the system label of the
        // assistant's own package.
        if (TextUtils.isEmpty(cachedAppName)) {
            cachedAppName = getApplicationName(VassistantConfig.getInstance().getContext(),"com.huawei.vassistant");
        }
        return cachedAppName;
    }

    /**
     * 应用是否安装
     *
     * @param context context
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isAppInstalled2(Context context, String packageName) {
        // Scans every installed package for an exact name match, so the cost grows with the number
        // of installed apps; the context must be non-null.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> appList = packageManager.getInstalledPackages(0);
        boolean appInstalled = false;

        if (appList != null && appList.size() > 0) {
            for (PackageInfo packageInfo : appList) {
                String name = packageInfo.packageName;

                if (name != null && name.equals(packageName)) {
                    appInstalled = true;
                    break;
                }
            }
        }
        VaLog.debug("PackageUtil", "isAppInstalled(). If {} has been installed: {}", packageName, appInstalled);
        return appInstalled;
    }

    /**
     * 判断应用是否是系统应用
     *
     * @param context context
     * @param pkgName 包名
     * @return boolean
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        // A package counts as a system app when either the system flag or the updated-system flag
        // is set; null inputs or an unknown package give false.
        VaLog.debug("PackageUtil", "isSystemApp: {}", pkgName);
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
        }
        if (pkgInfo == null) {
            return false;
        }
        VaLog.info("PackageUtil", "app flag: " + pkgInfo.applicationInfo.flags);
        boolean isSystemApp = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0; // 是系统应用
        boolean isUpdateSystemApp = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0; // 是被用户升级过系统应用
        return isSystemApp || isUpdateSystemApp;
    }

    /**
     * 通过label跳转到华为应用市场搜索页面
     *
     * @param context context
     * @param label 搜索标签
     * @return boolean
     */
    public static boolean searchAppFromWeb(Context context, String label) {
        // Returns false when no activity handles the search intent, and true once startActivity
        // returns.
        VaLog.debug("PackageUtil", "searchAppFromWeb: label = {}", label);
        if (context == null || label == null) {
            VaLog.error("PackageUtil", "Null input params");
            return false;
        }

        Intent searchIntent = new Intent();
        try {
            searchIntent = createAppMarketSearchIntent(label);
            context.startActivity(searchIntent);
        } catch (ActivityNotFoundException ex) {
            VaLog.error("PackageUtil", "searchAppFromWeb appmarket not found");
            return false;
        }
        return true;
    }

    /**
     * Each call records an app market entry report, whether or not the intent is started
     * afterwards. The new-task flag lets the intent start from a non-Activity context, and setting
     * the package limits resolution to the market app.
     */
    public static Intent createAppMarketSearchIntent(String label) {
        Intent searchIntent = new Intent();
        CommonOperationReport.reportAppMarketEntry("1");
        searchIntent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.putExtra("keyWord", label);
        searchIntent.setPackage("com.huawei.appmarket");
        return searchIntent;
    }

    /**
     * 判断音乐应用版本是否低于所需版本
     *
     * @param context context
     * @param pkgName 包名
     * @return boolean
     */
    public static boolean isMusicAppVersionBelowThreshold(Context context,String pkgName) {
        // Only four package names are checked, and any other or null name returns false. Both
        // music package aliases read the version of PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME
        // rather than the given name. An app that is not installed reads as version 0, so, for
        // example, a missing listed player gives 0 < 1214 and returns true.
        boolean isDefaultMusicApp = false;
        if (pkgName != null) {
            switch (pkgName) {
                case "com.android.mediacenter":
                case "com.huawei.music":
                    isDefaultMusicApp = getAppLongVersionCode2(context,
                        PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME) < 121107309L;
                    break;

                case "com.tencent.qqmusic":
                    isDefaultMusicApp = getAppLongVersionCode2(context,pkgName) < 1214L;
                    break;
                case "com.ximalaya.ting.android":
                    isDefaultMusicApp = getAppLongVersionCode2(context,pkgName) < 268L;
                    break;
                default:
                    break;
            }
        }
        return isDefaultMusicApp;
    }

    /**
     * 获取映射过的应用名称
     */
    public static String getMappedApplicationName(Context context,String pkgName) {
        // Reads the system label, then swaps it through packageNameAliases when the package has an
        // alias table and the label appears in it. A label not in the table, or a null label,
        // passes through unchanged.
        String appName = getApplicationName(context,pkgName);
        HashMap<String, String> nameMap = packageNameAliases.get(pkgName);
        if (!TextUtils.isEmpty(appName) && nameMap != null) {
            appName = nameMap.getOrDefault(appName, appName);
        }
        return appName;
    }

    /**
     * 根据包名获取应用应用名
     *
     * @param context context
     * @param packageName 包名
     * @return 应用名
     */
    public static String getApplicationName(Context context,String packageName) {
        // Returns null rather than "" when the context, the name, the package manager or the
        // package is missing, so callers must handle null.
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException notFound) {
            info = null;
            VaLog.error("PackageUtil", "[getApplicationName] NameNotFoundException: " + packageName);
        }
        return (info != null) ? (String) packageManager.getApplicationLabel(info).toString() : null;
    }

    /**
     * 获取音乐应用名称
     */
    public static String getMusicAppName(String packageName) {
        // Unlisted packages give an empty string, not null.
        String appName = MUSIC_APP_LABELS.getOrDefault(packageName, "");
        VaLog.debug("PackageUtil", "getCurrentPackageName: {}, appName: {}", packageName, appName);
        return appName;
    }

    /**
     * CompatPackageInfo
     */
    static class CompatPackageInfo {
        /**
         * The first name is the default; getCompatPackageName uses the second when
         * IaUtils.isHonorDevice() is true.
         */
        public String huaweiPackageName;
        public String honorPackageName;

        public String getHonorPackageName() {
            return honorPackageName;
        }

        public String getHuaweiPackageName() {
            return huaweiPackageName;
        }

        public CompatPackageInfo(String huaweiPackageName, String honorPackageName) {
            this.huaweiPackageName = huaweiPackageName;
            this.honorPackageName = honorPackageName;
        }
    }

    /**
     * 带兼容的包名
     */
    public enum PackageName {
        /**
         * Each constant has one entry in COMPAT_PACKAGE_MAP. A constant added here without an
         * entry makes getCompatPackageName fall back to the assistant's own package.
         */
        SYSTEMMANAGER,
        LAUNCHER,
        TIPS,
        DESKCLOCK,
        SOUNDRECORDER,
        CALCULATOR,
        PHOTOS,
        MMS,
        CONTACTS,
        VMALL,
        WEATHER
    }

    private static class HuaweiPackageNames {
        public HuaweiPackageNames() {
        }
    }

    private static class HonorPackageNames {
        public HonorPackageNames() {
        }
    }

    /**
     * 按当前设备品牌返回兼容的包名
     *
     * @param packageName PackageName
     * @return 当前设备品牌对应的包名
     */
    public static String getCompatPackageName(PackageName packageName) {
        // A null key, or a value that is not a CompatPackageInfo, falls back to the assistant's
        // own package name. Otherwise the device-brand check picks one name of the pair; for
        // example, WEATHER on a device where the check is false yields the first name in its
        // entry.
        if (packageName == null) {
            VaLog.error("PackageUtil", "packageName is null, set to defaultPackageName");
            return "com.huawei.vassistant";
        }
        Object compatPkgInfo = COMPAT_PACKAGE_MAP.get(packageName);
        if (!(compatPkgInfo instanceof CompatPackageInfo)) {
            VaLog.error("PackageUtil", "packageObject type error");
            return "com.huawei.vassistant";
        }
        CompatPackageInfo packageInfo = (CompatPackageInfo) compatPkgInfo;
        String result = "";
        if (IaUtils.isHonorDevice()) {
            result = packageInfo.getHonorPackageName();
        } else {
            result = packageInfo.getHuaweiPackageName();
        }
        VaLog.debug("PackageUtil", "getCompatPackageName:[{}]:[{}]", packageName, result);
        return result;
    }

    /**
     * 获取当前包名映射
     */
    public static String resolvePackageName(String originalPackageName) {
        // Names with no entry in PACKAGE_REPLACEMENTS are returned as given.
        String resultPackageName = PackageNameConst.PACKAGE_REPLACEMENTS.getOrDefault(
            originalPackageName,
            originalPackageName);
        VaLog.debug("PackageUtil", "getCurrentPackageName: {}, result: {}", originalPackageName,
            resultPackageName);
        return resultPackageName;
    }

    /**
     * 判断内容感知模块是否安装
     *
     * @return true 已安装；false 未安装
     */
    public static boolean isContentSensorInstalled() {
        // Installation is decided only by whether the package manager can return package info for
        // the name.
        PackageManager pkgManager = VassistantConfig.getInstance().getContext().getPackageManager();
        PackageInfo info;
        try {
            info = pkgManager.getPackageInfo("com.huawei.contentsensor", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            VaLog.error("PackageUtil", "get package info failed");
            info = null;
        }
        return info != null;
    }

    /**
     * 获取指定包名的所有MetaData
     */
    public static Optional<Bundle> getAppMetaData(String packageName) {
        // Empty when the package is unknown or declares no metadata. GET_META_DATA is required,
        // because without it the platform leaves metaData unfilled.
        PackageManager packageManager;
        try {
            packageManager = VassistantConfig.getInstance().getContext().getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return Optional.ofNullable(info.metaData);
        } catch (PackageManager.NameNotFoundException expt) {
            VaLog.error("PackageUtil", "NameNotFoundException");
            return Optional.empty();
        }
    }

    /**
     * 获取所有已安装应用
     *
     * @return 应用列表
     */
    public static JSONArray getAllAppNames() {
        // Lists every launcher activity whose label is a plain String, skipping empty package
        // names, one screenshot package and the flashlight label. A package with several launcher
        // activities appears once per activity. Each entry also carries its version from
        // getAppVersion2.
        Context context = VassistantConfig.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 注意要加上0，表示不过滤任何一个条目
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        for (ResolveInfo info : infoList) {
            CharSequence labelSeq = info.loadLabel(packageManager);
            if (!(labelSeq instanceof String) || info.activityInfo == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;
            // 为空 或者对应应用名HwMultiScreenShot 跳过和 手电筒 跳过
            if (TextUtils.isEmpty(packageName)
                || TextUtils.equals("com.huawei.HwMultiScreenShot", packageName)
                || TextUtils.equals("手电筒", labelSeq)) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(String.valueOf(labelSeq));
            appInfo.setPackageName(packageName);
            appInfo.setVersion(getAppVersion2(context, packageName));
            appInfos.add(appInfo);
        }
        // Sorts by label ignoring case; entries with exactly equal labels are ordered by package
        // name.
        appInfos.sort((o1, o2) -> {
            if (TextUtils.equals(o1.getAppName(), o2.getAppName())) {
                return o1.getPackageName().compareTo(o2.getPackageName());
            }
            return o1.getAppName().compareToIgnoreCase(o2.getAppName());
        });

        JSONArray jsonArray = new JSONArray();
        for (AppInfo info : appInfos) {
            JSONObject appInfoJson = new JSONObject();
            try {
                appInfoJson.put("appName", info.getAppName());
                appInfoJson.put("packageName", info.getPackageName());
                appInfoJson.put("appVersion", info.getVersion());
            } catch (JSONException ex) {
                VaLog.error("PackageUtil", "getAllAppNames JSONException");
            }
            jsonArray.put(appInfoJson);
        }
        return jsonArray;
    }

    /**
     * 获取应用图标
     *
     * @param context context
     * @param packageName app包名
     * @return app图标
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Returns null for null inputs, a missing package manager or an unknown package; otherwise
        // it loads the icon from the application info.
        if (context == null || packageName == null) {
            return null;
        }
        Drawable appIcon = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appIcon = applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException ex) {
            appIcon = null;
        }

        return appIcon;
    }
}
