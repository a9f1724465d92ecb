/*
 * Maps a fixed set of media package names to display labels, which are read from string resources
 * once when the class initialises.
 */
package com.huawei.vassistant.phonebase.util;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.util.Map;

public class AppNameUtil {

    /**
     * Holds six entries after the static block runs; the initial capacity matches that count.
     */
    public static final Map<String, String> appNames = new ArrayMap<>(6);

    public static String getAppName(String currentPackageName) {
        // A package without an entry gives "" instead of null.
        String appName = appNames.getOrDefault(currentPackageName, "");
        VaLog.debug("AppNameUtil", "getCurrentPackageName: {}, appName: {}", currentPackageName, appName);
        return appName;
    }

    static {
        // Both music package keys get the same label, chosen by the device check: the honor label
        // when IaUtils.isHonorDevice or PropertyUtil.isHonorManufacturer is true, otherwise the
        // hwmusic label. The other four packages always get fixed labels, and
        // AppConfig.getAppContext() must be ready at class initialisation.
        if (IaUtils.isHonorDevice() || PropertyUtil.isHonorManufacturer()) {
            appNames.put("com.huawei.music", AppConfig.getAppContext().getString(R.string.music_app_name_honor));
            appNames.put("com.android.mediacenter",
                AppConfig.getAppContext().getString(R.string.music_app_name_honor));
        } else {
            appNames.put("com.huawei.music", AppConfig.getAppContext().getString(R.string.hwmusic_app_name));
            appNames.put("com.android.mediacenter",
                AppConfig.getAppContext().getString(R.string.hwmusic_app_name));
        }
        appNames.put("com.ximalaya.ting.android", AppConfig.getAppContext().getString(R.string.xmly_app_name));
        appNames.put("com.tencent.qqmusic", AppConfig.getAppContext().getString(R.string.qqmusic_app_name));
        appNames.put("com.netease.cloudmusic", AppConfig.getAppContext().getString(R.string.neteasemusic_app_name));
        appNames.put("com.zaltatro.android", AppConfig.getAppContext().getString(R.string.kgmusic_app_name));
    }
}
