/*
 * Maps language indices to tags, locales and display names. The supported-tag resource array is
 * the one index space that preferences, models and reports share. Indices saved in
 * TranslationPrefs are checked with isValidIndex before any lookup, and each index-based getter
 * falls back to a fixed tag ("zh" or "en") when the index is out of range. The default language is
 * taken from the network country that the telephony service reports, matched against the installed
 * locales. The supported list is read from resources when the class loads, so the application
 * context must be available by then.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.phonebase.util.LocaleHelper;
import com.huawei.vassistant.translation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 翻译语种相关信息
 *
 */
public class TranslationLanguage {
    /**
     * Indices 9 and 0 are also the multi-mode defaults in TranslationPrefs, and TranslationPrefs
     * replaces a same-language pair with this model.
     */
    public static final TranslationModel defaultModel = new TranslationModel(9, 0);

    public static final int defaultLanguageIndex = RegionLanguage.defaultStreamType;

    /**
     * The position in this list is the language index; Arrays.asList gives a fixed-size view, so
     * the list cannot grow or shrink at runtime.
     */
    public static final List<String> supportedLanguages = Arrays.asList(
            AppConfig.getAppContext().getResources().getStringArray(R.array.array_supported_languages));

    public static boolean isValidIndex(int languageIndex) {
        return languageIndex >= 0 && languageIndex < supportedLanguages.size();
    }

    public static TranslationModel createModel(int oriDex, int desDex) {
        return RegionLanguage.toTranslationModel(oriDex, desDex);
    }

    public static String getDefaultLanguageTag() {
        String countryCode = getSimCountryCode();
        // getSimCountryCode yields "" when no two-letter code is available, so both "no network
        // country" and "cn" end at "zh".
        if (TextUtils.isEmpty(countryCode) || "CN".equalsIgnoreCase(countryCode)) {
            return "zh"; // 优先中文
        }
        for (Locale l : Locale.getAvailableLocales()) {
            String country = l.getCountry();
            // 遍历所有的国家，取与SIM卡册网络国家号一致的数据
            if (country.equalsIgnoreCase(countryCode)) {
                String language = l.getLanguage();
                // The tag is the language plus the lower-cased country, e.g. a French locale for
                // country FR gives "fr-fr"; it counts only if that exact string is in the
                // supported list, and the first match in getAvailableLocales order wins.
                String languageTag = language + "-" + country.toLowerCase(Locale.ENGLISH);
                if (supportedLanguages.contains(languageTag)) {
                    VaLog.info("TranslationLanguage", "countryCode:{}, country:{}, language:{}",
                        countryCode, country, language);
                    return languageTag;
                }
            }
        }
        return "zh"; // 默认中文
    }

    public static Locale getOriginLocale() {
        return getOriginLocalePref();
    }

    public static Locale getDestLocale() {
        int desIDex = TranslationPrefs.getDesLanguageIndex();
        if (isValidIndex(desIDex)) {
            return new Locale(supportedLanguages.get(desIDex));
        }
        return new Locale("en");
    }

    /**
     * Same lookup as getLanguageCode; only the fallback for an invalid index differs, "en" here
     * against "zh" there.
     */
    public static String getLanguageTag(int index) {
        if (isValidIndex(index)) {
            return supportedLanguages.get(index);
        } else {
            return "en";
        }
    }

    public static String getLanguageCode(int index) {
        if (isValidIndex(index)) {
            return supportedLanguages.get(index);
        } else {
            return "zh";
        }
    }

    public static int indexOfLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return -1;
        }
        // Lower-casing lets "EN" match "en"; returns -1 for null, empty or unsupported input.
        return supportedLanguages.indexOf(language.toLowerCase(Locale.ENGLISH));
    }

    public static String getSimCountryCode() {
        // An empty Optional from the cast leads to "", just as a missing network code does.
        return ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class) .map(TranslationLanguage::getNetworkCountry).orElse("");
    }

    public static Locale getOriginLocalePref() {
        int oriIndex = TranslationPrefs.getOriLanguageIndex();
        if (isValidIndex(oriIndex)) {
            return new Locale(supportedLanguages.get(oriIndex));
        } else {
            // 默认为中文
            return new Locale("zh");
        }
    }

    /**
     * Uses the network country rather than the SIM's; any value that is not two characters long,
     * null included, becomes "", and a valid one is lower-cased, e.g. "DE" to "de".
     */
    public static String getNetworkCountry(TelephonyManager tm) {
        String simNetwork = tm.getNetworkCountryIso();
        if (simNetwork != null && simNetwork.length() == 2) {
            return simNetwork.toLowerCase(Locale.ENGLISH);
        }
        return "";
    }

    /**
     * 翻译语言首字母大写
     *
     * @param string 原字符串
     * @return 首字母大写后的字符串
     */
    public static String capitalizeFirst(String string) {
        char[] stringArray = string.toCharArray();
        if (stringArray ==  null || stringArray.length < 1) {
            return string;
        }
        // Only ASCII a to z are changed: subtracting 32 moves 'e' (101) to 'E' (69), while other
        // first characters, accented ones included, pass through unchanged.
        if (stringArray[0] >= 'a' && stringArray[0] <= 'z') {
            stringArray[0] -= 32;
            string = new String(stringArray);
        }
        return string;
    }

    public static String getLocaleDisplayName(int index) {
        Locale locale = new Locale(getLanguageCode(index));
        return capitalizeFirst(LocaleHelper.getDisplayName2(locale));
    }

    public static String getLocaleNativeName(int index) {
        // 以该语言自身显示语言名
        Locale locale = new Locale(getLanguageCode(index));
        return capitalizeFirst(LocaleHelper.getDisplayNameIn(locale, locale));
    }

    public static List<String> getAllDisplayNames() {
        List<String> languageNames = new ArrayList<>();
        // Names come out in list order, so element i names language index i.
        for (String tag : supportedLanguages) {
            Locale locale = new Locale(tag);
            languageNames.add(capitalizeFirst(LocaleHelper.getDisplayName2(locale)));
        }
        return languageNames;
    }

    public static byte[] transformBytes(byte[] data) {
        return RegionLanguage.passThrough(data);
    }
}
