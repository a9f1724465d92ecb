package com.huawei.vassistant.phonebase.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 国家码工具类
 *
 */
public class CountryUtil {
    /**
     * getRegionCode
     *
     * @param context context
     * @param deviceType device Type
     * @return String RegionCode
     */
    public static String getRegionCode(Context context, String deviceType) {
        // Both arguments are ignored, and the result is always "CN".
        return "CN";
    }

    /**
     * Get default voice language
     *
     * @return String languageCode_countryCode
     */
    public static String getDefaultVoiceLang() {
        // The result is always "zh_CN", language and country joined by an underscore.
        String languageCode = "zh";
        String countryCode = "CN";
        String defaultLang = languageCode + "_" + countryCode;
        VaLog.verbose("CountryUtil", "getDefaultVoiceLang: {}", defaultLang);
        return defaultLang;
    }

    /**
     * 是否开启, 当前始终返回true
     *
     * @return boolean
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

}
