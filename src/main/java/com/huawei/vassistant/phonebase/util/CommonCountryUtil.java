/*
 * Works out the device country code in upper case: first the mobile network's ISO code, then the
 * default locale's country, then the UK code. It also maps a voice language string to a Locale,
 * falling back to Locale.UK when LocaleHelper cannot parse it.
 */
package com.huawei.vassistant.phonebase.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;

/**
 * 设备国家码
 *
 */
public class CommonCountryUtil {
    /**
     * Locale.UK.getCountry() is "GB"; it is returned when no TelephonyManager exists or when
     * neither source yields a code.
     */
    public static final String defaultCountry = Locale.UK.getCountry();

    private static final String TAG = CommonCountryUtil.class.getSimpleName();

    /**
     * 返回当前设备的countryCode,优先使用网络国家码,其次使用系统Locale
     * @return CountryCode
     */
    public static String getCountryCode() {
        TelephonyManager tm = AppConfig.getAppContext().getSystemService(TelephonyManager.class);
        if (tm == null) {
            return defaultCountry;
        }
        String networkCountryCode = tm.getNetworkCountryIso();
        if (!TextUtils.isEmpty(networkCountryCode)) {
            VaLog.verbose(TAG, "getNetworkCountryCode: {}", networkCountryCode);
            // The network ISO code is lower case, e.g. "cn" becomes "CN"; Locale.ENGLISH keeps the
            // upper-casing independent of the device locale.
            return networkCountryCode.toUpperCase(Locale.ENGLISH);
        }
        // Reached only when the network code is null or empty, e.g. with no SIM or no network
        // registration.
        String localeCountryCode = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(localeCountryCode)) {
            VaLog.verbose(TAG, "getLocaleCountryCode: {}", localeCountryCode);
            return localeCountryCode.toUpperCase(Locale.ENGLISH);
        }
        return defaultCountry;
    }

    /**
     * 根据语言获取Locale,解析失败时默认Locale.UK;
     * @param voiceLang 语言
     * @return 语言对应的locale
     */
    public static Locale getVoiceLocale(String voiceLang) {
        // An empty result from parseLocale means the returned locale is Locale.UK, never null.
        Locale locale = LocaleHelper.parseLocale(voiceLang).orElse(Locale.UK);
        VaLog.verbose(TAG, "getVoiceLocale={}", locale.toLanguageTag());
        return locale;
    }
}
