/*
 * Chooses a default app for each profile key (music source, audio source, navigation) from fixed
 * candidate package lists, and reports when the user switches one. getDefaultAppPackage and
 * getDefaultNavigationApp first call isDefaultAppChanged to check whether the saved
 * ProfileDefaultApp still matches the installed candidates. If it does, the saved app name is
 * used; otherwise a fallback is picked from getInstalledCandidates. isDefaultAppChanged can also
 * rewrite the saved subscriber list when subscribed apps are gone. The static maps are filled once
 * in the static block.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseDefaultAppUtils {
    public static final List<String> musicSourcePackages = Collections.unmodifiableList(
            Arrays.asList("com.huawei.recsys", PackageNameConst.MUSIC_PACKAGE,
                    "com.zaltatro.android", "com.tencent.qqmusic",
                    "com.netease.cloudmusic"));
    public static final List<String> audioSourcePackages = Collections.unmodifiableList(
            Arrays.asList("com.huawei.recsys", PackageNameConst.MUSIC_PACKAGE,
                    "com.ximalaya.ting.android"));

    /**
     * Keyed by profile key; getInstalledCandidates returns an empty list for any key not present
     * here.
     */
    public static final Map<String, List<String>> defaultAppCandidates = new ArrayMap<>(10);
    public static final Map<String, String> defaultAppTypeCodes = new ArrayMap<>(10);
    /**
     * Short report names used by reportDefaultAppSwitch; a package missing from the map is
     * concatenated as "null".
     */
    public static final Map<String, String> packageReportNames = new ArrayMap<>(10);

    static {
        defaultAppCandidates.put("key_profile_default_music_source", musicSourcePackages);
        defaultAppCandidates.put("key_profile_default_audio_source", audioSourcePackages);
        // The navigation list is taken from NavigationUtil once, at class initialization.
        defaultAppCandidates.put("key_profile_default_navigation_app", NavigationUtil.getDefaultNaviPackages());

        defaultAppTypeCodes.put("key_profile_default_music_source", "1");
        defaultAppTypeCodes.put("key_profile_default_audio_source", "2");
        defaultAppTypeCodes.put("key_profile_default_navigation_app", "3");

        packageReportNames.put(PackageNameConst.MUSIC_PACKAGE, "huawei");
        packageReportNames.put("com.zaltatro.android", "kugou");
        packageReportNames.put("com.tencent.qqmusic", "QQ");
        packageReportNames.put("com.ximalaya.ting.android", "hima");
        packageReportNames.put("com.huawei.recsys", "intelligent");
        packageReportNames.put("com.netease.cloudmusic", "wangyiyun");
        packageReportNames.put("com.autonavi.minimap", "gaodemap");
        packageReportNames.put("com.baidu.BaiduMap", "baidumap");
        packageReportNames.put("com.tencent.map", "tencentmap");
    }

    /**
     * The fallback ignores profileKey: one installed candidate is returned as is; otherwise recsys
     * wins if installed, else MUSIC_PACKAGE, even when nothing is installed. Example: audio with
     * only ximalaya gives ximalaya; with recsys and ximalaya it gives recsys; with none it gives
     * MUSIC_PACKAGE.
     */
    public static String getDefaultAppPackage(String profileKey) {
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp(profileKey);
        if (!isDefaultAppChanged(profileKey, defaultApp)) {
            return defaultApp.getAppName();
        }

        List<String> installedCandidates = getInstalledCandidates(profileKey);
        if (installedCandidates.size() == 1) {
            return installedCandidates.get(0);
        }

        return !installedCandidates.contains("com.huawei.recsys")
                ? PackageNameConst.MUSIC_PACKAGE : "com.huawei.recsys";
    }

    /**
     * 获取默认导航应用
     *
     * @return 默认导航app
     */
    public static String getDefaultNavigationApp() {
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("key_profile_default_navigation_app");
        if (!isDefaultAppChanged("key_profile_default_navigation_app", defaultApp)) {
            return defaultApp.getAppName();
        }

        List<String> installedCandidates = getInstalledCandidates("key_profile_default_navigation_app");
        if (installedCandidates.size() <= 0) {
            return "";
        }
        if (installedCandidates.size() == 1) {
            return installedCandidates.get(0);
        }

        // With several installed candidates, recsys is preferred; otherwise the first one in
        // NavigationUtil's list order is used.
        return !installedCandidates.contains("com.huawei.recsys") ? installedCandidates.get(0)
            : "com.huawei.recsys";
    }

    /**
     * The content sensor version is checked first, and both thresholds must be met.
     */
    public static boolean isRecsysSupported() {
        Context context = AppConfig.getAppContext();
        long csVersionCode = PackageUtil.getAppLongVersionCode2(context, "com.huawei.contentsensor");
        VaLog.verbose("BaseDefaultAppUtils", "The content sensor package version code is {}", csVersionCode);
        if (csVersionCode < 100151300L) {
            return false;
        }

        long recsysVersionCode = PackageUtil.getAppLongVersionCode2(context, "com.huawei.recsys");
        VaLog.verbose("BaseDefaultAppUtils", "The decision package version code is {}", recsysVersionCode);
        return recsysVersionCode >= 100155300L;
    }

    /**
     * Keeps candidate-list order. recsys is dropped when the content sensor is unavailable or
     * either version is too low; the Huawei maps package is dropped for navigation when
     * unsupported.
     */
    public static List<String> getInstalledCandidates(String profileId) {
        List<String> installedApps = new ArrayList<>(10);
        List<String> candidates = defaultAppCandidates.get(profileId);
        if (candidates == null) {
            return installedApps;
        }

        for (String candidate : candidates) {
            if (PackageUtil.isPackageAvailable(candidate, false)) {
                installedApps.add(candidate);
            }
        }

        if (!PackageUtil.isPackageAvailable("com.huawei.contentsensor", false)) {
            installedApps.remove("com.huawei.recsys");
        }

        if (!isRecsysSupported()) {
            installedApps.remove("com.huawei.recsys");
        }

        if (TextUtils.equals("key_profile_default_navigation_app",
            profileId) && !NavigationUtil.isHuaweiMapSupported()) {
            installedApps.remove("com.huawei.maps.app");
        }
        return installedApps;
    }

    /**
     * True means the saved default can't be used: nothing is saved, the saved name is no longer
     * installed, or an installed candidate isn't yet subscribed. recsys is ignored unless
     * subscribed. Example: subscribers [A,B,C], installed [A,B], default A saves [A,B] and returns
     * false; installing D returns true.
     */
    public static boolean isDefaultAppChanged(String profileKey, ProfileDefaultApp defaultApp) {
        if (defaultApp == null || TextUtils.isEmpty(defaultApp.getAppName())) {
            VaLog.verbose("BaseDefaultAppUtils", "defaultApp: {}", defaultApp);
            return true;
        }
        List<String> installedCandidates = getInstalledCandidates(profileKey);
        List<String> subscribers = defaultApp.getAppList();

        if (!subscribers.contains("com.huawei.recsys")) {
            installedCandidates.remove("com.huawei.recsys");
        }

        if (subscribers.containsAll(installedCandidates)
            && installedCandidates.contains(defaultApp.getAppName())) {
            if (!installedCandidates.containsAll(subscribers)) {
                VaLog.debug("BaseDefaultAppUtils", "update list, default:{}, installed:{}",
                    subscribers.size(), installedCandidates.size());
                defaultApp.setAppList(installedCandidates);
                ProfileUtil.saveDefaultApp(profileKey, defaultApp);
            }
            return false;
        }
        VaLog.debug("BaseDefaultAppUtils", "list changed, default:{}, installed:{}",
            subscribers.size(), installedCandidates.size());
        return true;
    }

    /**
     * 上报默认应用设置的相关内容
     *
     * @param profileId 类型id
     * @param defaultApp 默认应用
     * @param mode app选择时的模式
     */
    public static void reportDefaultAppSwitch(String profileId, ProfileDefaultApp defaultApp, String mode) {
        // Read before the new default is saved elsewhere, so the "switch" value is recorded as
        // "old|new"; it is added only when a new default is given.
        ProfileDefaultApp oldDefault = ProfileUtil.getDefaultApp(profileId);
        if (defaultApp != null) {
            ReportUtils.reportCustom(65906, "switch", packageReportNames.get(oldDefault.getAppName())
                + "|" + packageReportNames.get(defaultApp.getAppName()));
        }
        ReportUtils.reportCustom(65906, "type", defaultAppTypeCodes.get(profileId));
        ReportUtils.reportCustom(65906, "setMode", mode);
        ReportUtils.reportByType(65906);
        ReportUtils.getReportData(65906);
    }
}
