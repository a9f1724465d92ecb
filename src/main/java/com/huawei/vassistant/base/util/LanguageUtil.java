/*
 * Reads the default Locale to build locales for particular languages and to test the current
 * language against fixed groups of codes. It also maps a language and country pair to the key used
 * for privacy links. resolveLinkLocale depends on the nested PrivacyLinkCountry tables: a key must
 * appear in the locale set to be used at all, and the override map can then replace it with
 * another key. Apart from resolveLinkLocale, each method reads Locale.getDefault() on every call,
 * so nothing is cached and results follow a change of the default locale.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 语言工具类
 *
 */
public class LanguageUtil {

    /**
     * Returns the country code of the default locale, which is empty when that locale has no
     * region.
     */
    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    /**
     * get locale for spanish, need country2 code.
     *
     * @return spanish locale
     */
    public static Locale getSpanishLocale() {
        // Keeps the device region but forces Spanish, so a default of en_MX gives es_MX. When the
        // default locale has no region, the country part is empty.
        return new Locale("es", getCountry2());
    }

    /**
     * get locale for Indonesian, need country2 code.
     * @return indonesian locale
     */
    public static Locale getIndonesianLocale() {
        return new Locale("in", getCountry2());
    }

    /**
     * get default language
     *
     * @return language
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * get language And country Code
     *
     * @return language country code
     */
    public static String getLanguageAndCountry() {
        // Joins language and country with a hyphen, so zh and CN give "zh-CN". An empty country
        // still keeps the hyphen, as in "zh-".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The order of resolution is as follows. An empty language, or one not in the locale set,
     * falls back to "en". Otherwise an override for "language-country" wins, then an override for
     * the language alone, and then the language itself. Traces: ("ae", "fa") matches the override
     * "ae-fa" and gives "fa"; ("gb", "us") misses "gb-us" and then maps "gb" to "uk"; ("it", "it")
     * has no override and stays "it"; ("zh", "cn") gives "en".
     */
    public static String resolveLinkLocale(String language, String country) {
        String lang = language;
        if (!TextUtils.isEmpty(lang) && PrivacyLinkCountry.getLocales().contains(lang)) {
            // Using an empty default lets one isEmpty check cover both a missing key and an empty
            // mapping.
            String override = (String)PrivacyLinkCountry.getOverrides().getOrDefault(lang + "-"  + country, "");
            if (!TextUtils.isEmpty(override)) {
                lang = override;
            } else {
                // The casts are needed because getOverrides returns a raw Map. A language with no
                // override maps to itself.
                lang = (String)PrivacyLinkCountry.getOverrides().getOrDefault(lang, lang);
            }
        } else {
            lang = "en";
        }
        return lang;
    }

    /**
     * get locale for en, need country2 code.
     *
     * @return english locale
     */
    public static Locale getEnglishLocale() {
        return new Locale("en", getCountry2());
    }

    /**
     * check to Chinese
     *
     * @return true for Chinese language
     */
    public static boolean isChinese() {
        // Compares only the language part, so zh_CN, zh_TW and zh_HK all count as Chinese.
        return "zh".equals(getLanguage2());
    }

    /**
     * 判断是不是爪哇语
     *
     * @return true：是爪哇语
     */
    public static boolean isJavanese() {
        return "jv".equals(getLanguage2());
    }

    /**
     * 判断当前语言是不是缅甸语或波斯语
     *
     * @return true：是缅甸语或波斯语
     */
    public static boolean isPersianOrBurmese() {
        String language = getLanguage2();
        return "my".equals(language) || "fa".equals(language);
    }

    /**
     * 当前语言是不是Catalán、 Basque、 Galician的语言
     *
     * @return true：是Catalán、 Basque、 Galician的语言
     */
    public static boolean isCatalanBasqueGalician() {
        String language = getLanguage2();
        return "ca".equals(language) || "eu".equals(language) || "gl".equals(language);
    }

    /**
     * 当前语言是否是印度语系的语言
     *
     * @return 是印度语系的语言
     */
    public static boolean isIndianLanguage() {
        // Any code outside this fixed list returns false, including an empty language.
        String language = getLanguage2();
        switch (language) {
            case "hi":
            case "te":
            case "ta":
            case "mr":
            case "ml":
            case "bn":
            case "gu":
            case "fil":
            case "tl":
            case "pa":
            case "or":
            case "as":
            case "mai":
            case "kn":
                return true;
            default:
                return false;
        }
    }

    /**
     * Privacy Link supported locales
     *
     */
    public static final class PrivacyLinkCountry {
        /**
         * Keys are either a single locale key, such as "gb", or a combined "language-country" key,
         * such as "be-fr", which resolveLinkLocale builds from its two arguments. So ("be", "fr")
         * yields "be-fr" even though "be" on its own has no override.
         */
        public static final Map<String, String> OVERRIDES = new ArrayMap<>(11);
        public static final Set<String> COUNTRIES = new HashSet<>(22);
        /**
         * Holds the locale keys that resolveLinkLocale accepts; any language outside this set
         * resolves to "en". Besides two-letter keys, the set includes combined keys such as
         * "ch-fr" and region keys such as "latin" and "levant".
         */
        public static final Set<String> LOCALES = new HashSet<>(95);

        static {
            OVERRIDES.put("gb", "uk");
            OVERRIDES.put("et", "et-en");
            OVERRIDES.put("levant-ar", "levant-ar");
            OVERRIDES.put("be-fr", "be-fr");
            OVERRIDES.put("ch-fr", "ch-fr");
            OVERRIDES.put("ca-fr", "ca-fr");
            OVERRIDES.put("sa-en", "sa-en");
            OVERRIDES.put("kw-en", "kw-en");
            OVERRIDES.put("latin-en", "latin-en");
            OVERRIDES.put("ae-en", "ae-en");
            OVERRIDES.put("ae-fa", "fa");

            COUNTRIES.add("cn");
            COUNTRIES.add("tw");
            COUNTRIES.add("hk");
            COUNTRIES.add("mo");
            COUNTRIES.add("au");
            COUNTRIES.add("de");
            COUNTRIES.add("ru");
            COUNTRIES.add("tr");
            COUNTRIES.add("by");
            COUNTRIES.add("jp");
            COUNTRIES.add("za");
            COUNTRIES.add("ua");
            COUNTRIES.add("br");
            COUNTRIES.add("my");
            COUNTRIES.add("es");
            COUNTRIES.add("us");
            COUNTRIES.add("ca");
            COUNTRIES.add("mx");
            COUNTRIES.add("ch");
            COUNTRIES.add("vn");
            COUNTRIES.add("mm");
            COUNTRIES.add("th");

            LOCALES.add("en");
            LOCALES.add("gb");
            LOCALES.add("it");
            LOCALES.add("es");
            LOCALES.add("fr");
            LOCALES.add("de");
            LOCALES.add("nl");
            LOCALES.add("be");
            LOCALES.add("be-fr");
            LOCALES.add("ch");
            LOCALES.add("ch-fr");
            LOCALES.add("ie");
            LOCALES.add("pt");
            LOCALES.add("se");
            LOCALES.add("no");
            LOCALES.add("fi");
            LOCALES.add("dk");
            LOCALES.add("pl");
            LOCALES.add("ro");
            LOCALES.add("cz");
            LOCALES.add("hu");
            LOCALES.add("gr");
            LOCALES.add("rs");
            LOCALES.add("at");
            LOCALES.add("sk");
            LOCALES.add("mk");
            LOCALES.add("lt");
            LOCALES.add("lv");
            LOCALES.add("bg");
            LOCALES.add("ee");
            LOCALES.add("hr");
            LOCALES.add("si");

            LOCALES.add("za");
            LOCALES.add("sa");
            LOCALES.add("sa-en");
            LOCALES.add("ae");
            LOCALES.add("ae-en");
            LOCALES.add("eg");
            LOCALES.add("kw");
            LOCALES.add("kw-en");
            LOCALES.add("levant-ar");
            LOCALES.add("levant");
            LOCALES.add("fa");
            LOCALES.add("pk");

            LOCALES.add("tn");
            LOCALES.add("et");
            LOCALES.add("ug");
            LOCALES.add("tz");
            LOCALES.add("na");
            LOCALES.add("mu");
            LOCALES.add("cg");
            LOCALES.add("bw");
            LOCALES.add("ng");
            LOCALES.add("ma");
            LOCALES.add("ke");
            LOCALES.add("dz");
            LOCALES.add("zm");
            LOCALES.add("gh");

            LOCALES.add("th");
            LOCALES.add("mm");
            LOCALES.add("vn");
            LOCALES.add("lk");
            LOCALES.add("bd");
            LOCALES.add("kh");
            LOCALES.add("np");
            LOCALES.add("la");
            LOCALES.add("au");
            LOCALES.add("my");
            LOCALES.add("sg");
            LOCALES.add("id");
            LOCALES.add("ph");
            LOCALES.add("nz");
            LOCALES.add("tr");

            // 前苏联
            LOCALES.add("kz");
            LOCALES.add("ua");
            LOCALES.add("by");
            LOCALES.add("uz");

            LOCALES.add("latin-en");
            LOCALES.add("latin");
            LOCALES.add("mx");
            LOCALES.add("pe");
            LOCALES.add("co");
            LOCALES.add("ar");
            LOCALES.add("cl");
            LOCALES.add("ca");
            LOCALES.add("ca-fr");

            LOCALES.add("ru");
            LOCALES.add("in");
            LOCALES.add("kr");
            LOCALES.add("jp");
            LOCALES.add("us");
            LOCALES.add("hk");
            LOCALES.add("tw");
            LOCALES.add("cn");
            LOCALES.add("br");
        }

        /**
         * Returns the mutable map itself rather than a copy, so a caller that modifies it changes
         * resolution for every later call.
         */
        public static Map getOverrides() {
            return OVERRIDES;
        }

        public static Set getLocales() {
            return LOCALES;
        }
    }
}
