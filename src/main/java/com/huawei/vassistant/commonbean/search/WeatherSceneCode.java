/*
 * Maps numeric weather condition codes to a brief-description string resource plus small and large
 * drawable icons, and groups those codes into background category arrays. The static block fills
 * CODE_MAP once, at class load. One WeatherSceneInfo built over that map answers every lookup.
 * Each public static method passes its code straight to that object, so there is no per-call
 * state, and the order of calls does not matter.
 */
package com.huawei.vassistant.commonbean.search;

import android.util.ArrayMap;

import com.huawei.vassistant.commonbean.R;
import com.huawei.vassistant.commonbean.common.WeatherSceneInfo;

import java.util.Map;
import java.util.Optional;

/**
 * Holder of static tables and lookups only. The constructor is private and every member is static,
 * so callers use the class directly and never create an instance.
 */
public class WeatherSceneCode {
    /** 晴 */
    public static final int[] SUNNY_BG_LIST = new int[] {0};
    /** 多云 */
    public static final int[] CLOUDY_BG_LIST = new int[] {1};
    /** 阴 */
    public static final int[] OVERCAST_BG_LIST = new int[] {2};
    /** 雪 */
    public static final int[] SNOW_BG_LIST = new int[] {33, 17, 16, 15, 14, 13, 6, 26, 27, 28};
    /** 雨 */
    public static final int[] RAIN_BG_LIST = new int[] {3, 4, 5, 7, 8, 19, 21, 301, 302};
    /** 大雨 */
    public static final int[] LARGE_RAIN_BG_LIST = new int[] {9, 10, 11, 12, 22, 23, 24, 25};
    /** 雾 */
    public static final int[] HAZE_BG_LIST = new int[] {58, 57, 56, 55, 54, 53, 49, 32, 29, 30, 31, 20, 18};

    /**
     * Keyed by weather code. It holds 44 entries: codes 0 to 33, 49, 53 to 58, 99, 301 and 302, so
     * the initial capacity of 64 is enough without growing. It is private and written only in the
     * static block below, so after class loading it is only read through weatherSceneInfo.
     */
    private static final Map<Integer, WeatherSceneInfo.Info> CODE_MAP = new ArrayMap<>(64);
    /**
     * Static initializers run in source order, so this object is constructed while CODE_MAP is
     * still empty, and the puts in the static block happen afterward on the same map instance.
     * Moving this line below the static block changes that order.
     */
    private static WeatherSceneInfo weatherSceneInfo = new WeatherSceneInfo(CODE_MAP);

    static {
        // The five-argument Info takes the brief string, then the night small and night large
        // icons, then the day small and day large icons. Only codes 0 and 1 are registered with
        // day icons. Every other entry uses the three-argument form with the brief string and
        // night icons only.
        CODE_MAP.put(0, new WeatherSceneInfo.Info(R.string.weather_brief_sunny, R.drawable.icon_weather_sunny_night_small,
            R.drawable.icon_weather_sunny_night_large,
            R.drawable.icon_weather_sunny_day_small, R.drawable.icon_weather_sunny_day_large));
        CODE_MAP.put(1, new WeatherSceneInfo.Info(R.string.weather_brief_cloudy, R.drawable.icon_weather_most_cloudy_night_small,
            R.drawable.icon_weather_most_cloudy_night_large,
            R.drawable.icon_weather_most_cloudy_day_small, R.drawable.icon_weather_most_cloudy_day_large));
        // Code 2 is in OVERCAST_BG_LIST but is given only night icons, unlike codes 0 and 1.
        CODE_MAP.put(2, new WeatherSceneInfo.Info(R.string.weather_brief_overcast, R.drawable.icon_weather_overcast_night_small,
            R.drawable.icon_weather_overcast_night_large));
        CODE_MAP.put(3,
            new WeatherSceneInfo.Info(R.string.weather_brief_shower, R.drawable.icon_weather_shower_night_small, R.drawable.icon_weather_shower_night_large));
        CODE_MAP.put(4, new WeatherSceneInfo.Info(R.string.weather_brief_thunder_shower, R.drawable.icon_weather_thunder_shower_night_small,
            R.drawable.icon_weather_thunder_shower_night_large));
        CODE_MAP.put(5, new WeatherSceneInfo.Info(R.string.weather_brief_thunder_shower_with_hail,
            R.drawable.icon_weather_thunder_shower_with_hail_night_small,
            R.drawable.icon_weather_thunder_shower_with_hail_night_large));
        CODE_MAP.put(6, new WeatherSceneInfo.Info(R.string.weather_brief_sleet, R.drawable.icon_weather_sleet_night_small,
            R.drawable.icon_weather_sleet_night_large));
        CODE_MAP.put(7, new WeatherSceneInfo.Info(R.string.weather_brief_light_rain, R.drawable.icon_weather_light_rain_night_small,
            R.drawable.icon_weather_light_rain_night_large));
        // Code 8 has its own moderate-rain string but reuses the shower icons of code 3. Several
        // entries share drawables this way, so changing one icon resource can change how more than
        // one code looks.
        CODE_MAP.put(8,
            new WeatherSceneInfo.Info(R.string.weather_brief_moderate_rain, R.drawable.icon_weather_shower_night_small, R.drawable.icon_weather_shower_night_large));
        CODE_MAP.put(9, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_rain, R.drawable.icon_weather_heavy_rain_night_small,
            R.drawable.icon_weather_heavy_rain_night_large));
        CODE_MAP.put(10, new WeatherSceneInfo.Info(R.string.weather_brief_storm, R.drawable.icon_weather_storm_night_small,
            R.drawable.icon_weather_storm_night_large));
        CODE_MAP.put(11, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_storm, R.drawable.icon_weather_heavy_storm_night_small,
            R.drawable.icon_weather_heavy_storm_night_large));
        // Codes 12, 23, 24 and 25 all point at the heavy-storm icons and differ only in their
        // brief string. All four are in LARGE_RAIN_BG_LIST.
        CODE_MAP.put(12, new WeatherSceneInfo.Info(R.string.weather_brief_severe_storm, R.drawable.icon_weather_heavy_storm_night_small,
            R.drawable.icon_weather_heavy_storm_night_large));
        CODE_MAP.put(13, new WeatherSceneInfo.Info(R.string.weather_brief_snow_flurry, R.drawable.icon_weather_light_snow_night_small,
            R.drawable.icon_weather_light_snow_night_large));
        CODE_MAP.put(14, new WeatherSceneInfo.Info(R.string.weather_brief_light_snow, R.drawable.icon_weather_light_snow_night_small,
            R.drawable.icon_weather_light_snow_night_large));
        CODE_MAP.put(15, new WeatherSceneInfo.Info(R.string.weather_brief_moderate_snow, R.drawable.icon_weather_moderate_snow_night_small,
            R.drawable.icon_weather_moderate_snow_night_large));
        CODE_MAP.put(16, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_snow, R.drawable.icon_weather_heavy_snow_night_small,
            R.drawable.icon_weather_heavy_snow_night_large));
        CODE_MAP.put(17, new WeatherSceneInfo.Info(R.string.weather_brief_snow_storm, R.drawable.icon_weather_snow_storm_night_small,
            R.drawable.icon_weather_snow_storm_night_large));
        CODE_MAP.put(18, new WeatherSceneInfo.Info(R.string.weather_brief_foggy, R.drawable.icon_weather_foggy_night_small,
            R.drawable.icon_weather_foggy_night_large));
        CODE_MAP.put(19, new WeatherSceneInfo.Info(R.string.weather_brief_ice_rain, R.drawable.icon_weather_ice_rain_night_small,
            R.drawable.icon_weather_ice_rain_night_large));
        // Code 20 sits in HAZE_BG_LIST together with the dust and sand codes 29, 30 and 31. The
        // haze background therefore covers dust, sand, fog and haze codes alike.
        CODE_MAP.put(20, new WeatherSceneInfo.Info(R.string.weather_brief_dust_storm, R.drawable.icon_weather_dust_storm_night_small,
            R.drawable.icon_weather_dust_storm_night_large));
        CODE_MAP.put(21, new WeatherSceneInfo.Info(R.string.weather_brief_light_to_moderate_rain, R.drawable.icon_weather_moderate_rain_night_small,
            R.drawable.icon_weather_moderate_rain_night_large));
        CODE_MAP.put(22, new WeatherSceneInfo.Info(R.string.weather_brief_moderate_to_heavy_rain, R.drawable.icon_weather_storm_night_small,
            R.drawable.icon_weather_storm_night_large));
        CODE_MAP.put(23, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_rain_to_storm, R.drawable.icon_weather_heavy_storm_night_small,
            R.drawable.icon_weather_heavy_storm_night_large));
        CODE_MAP.put(24, new WeatherSceneInfo.Info(R.string.weather_brief_storm_to_heavy_storm, R.drawable.icon_weather_heavy_storm_night_small,
            R.drawable.icon_weather_heavy_storm_night_large));
        CODE_MAP.put(25, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_to_severe_storm, R.drawable.icon_weather_heavy_storm_night_small,
            R.drawable.icon_weather_heavy_storm_night_large));
        CODE_MAP.put(26, new WeatherSceneInfo.Info(R.string.weather_brief_light_to_moderate_snow, R.drawable.icon_weather_moderate_snow_night_small,
            R.drawable.icon_weather_moderate_snow_night_large));
        CODE_MAP.put(27, new WeatherSceneInfo.Info(R.string.weather_brief_moderate_to_heavy_snow, R.drawable.icon_weather_heavy_snow_night_small,
            R.drawable.icon_weather_heavy_snow_night_large));
        CODE_MAP.put(28, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_snow_to_snowstorm, R.drawable.icon_weather_snow_storm_night_small,
            R.drawable.icon_weather_snow_storm_night_large));
        // Codes 29 and 30 share the dust icons. Code 31 below shares the dust-storm icons with
        // code 20.
        CODE_MAP.put(29, new WeatherSceneInfo.Info(R.string.weather_brief_dust, R.drawable.icon_weather_dust_night_small, R.drawable.icon_weather_dust_night_large));
        CODE_MAP.put(30, new WeatherSceneInfo.Info(R.string.weather_brief_sand, R.drawable.icon_weather_dust_night_small, R.drawable.icon_weather_dust_night_large));
        CODE_MAP.put(31, new WeatherSceneInfo.Info(R.string.weather_brief_sand_storm, R.drawable.icon_weather_dust_storm_night_small,
            R.drawable.icon_weather_dust_storm_night_large));
        CODE_MAP.put(32,
            new WeatherSceneInfo.Info(R.string.weather_brief_dense_foggy, R.drawable.icon_weather_foggy_night_small, R.drawable.icon_weather_foggy_night_large));
        CODE_MAP.put(33, new WeatherSceneInfo.Info(R.string.weather_brief_snow, R.drawable.icon_weather_snow_night_small, R.drawable.icon_weather_snow_night_large));
        // The numbering skips from 33 to 49 and from 49 to 53. Codes 34 to 48 and 50 to 52 have no
        // entry, and what lookups return for them is decided inside WeatherSceneInfo.
        CODE_MAP.put(49, new WeatherSceneInfo.Info(R.string.weather_brief_moderate_foggy, R.drawable.icon_weather_foggy_night_small,
            R.drawable.icon_weather_foggy_night_large));
        CODE_MAP.put(53, new WeatherSceneInfo.Info(R.string.weather_brief_haze, R.drawable.icon_weather_haze_night_small, R.drawable.icon_weather_haze_night_large));
        CODE_MAP.put(54,
            new WeatherSceneInfo.Info(R.string.weather_brief_moderate_haze, R.drawable.icon_weather_haze_night_small, R.drawable.icon_weather_haze_night_large));
        CODE_MAP.put(55,
            new WeatherSceneInfo.Info(R.string.weather_brief_heavy_haze, R.drawable.icon_weather_haze_night_small, R.drawable.icon_weather_haze_night_large));
        CODE_MAP.put(56,
            new WeatherSceneInfo.Info(R.string.weather_brief_severe_haze, R.drawable.icon_weather_haze_night_small, R.drawable.icon_weather_haze_night_large));
        CODE_MAP.put(57, new WeatherSceneInfo.Info(R.string.weather_brief_heavy_foggy, R.drawable.icon_weather_foggy_night_small,
            R.drawable.icon_weather_foggy_night_large));
        CODE_MAP.put(58, new WeatherSceneInfo.Info(R.string.weather_brief_severe_foggy, R.drawable.icon_weather_foggy_night_small,
            R.drawable.icon_weather_foggy_night_large));
        // Codes 301 and 302 are both listed in RAIN_BG_LIST. Code 302 takes the light-snow icons
        // and its own string resource.
        CODE_MAP.put(301, new WeatherSceneInfo.Info(R.string.weather_brief_rain, R.drawable.icon_weather_light_rain_night_small,
            R.drawable.icon_weather_light_rain_night_large));
        CODE_MAP.put(302, new WeatherSceneInfo.Info(R.string.weather_brief_snow_old, R.drawable.icon_weather_light_snow_night_small,
            R.drawable.icon_weather_light_snow_night_large));
        // Code 99 has an entry but appears in none of the background arrays. A caller that sorts
        // codes by those arrays finds no group for it.
        CODE_MAP.put(99, new WeatherSceneInfo.Info(R.string.weather_brief_unknown, R.drawable.icon_weather_unknown_night_small,
            R.drawable.icon_weather_unknown_night_large));
    }

    /**
     * Private and empty so the class cannot be instantiated. All data lives in the static fields
     * above.
     */
    private WeatherSceneCode() {
    }

    /**
     * 获取天气简要情况
     *
     * @param code 天气状况编码
     * @return 天气简要情况
     */
    public static String getBrief(int code) {
        // Takes the brief from the entry that CODE_MAP holds for this code. For example, code 14
        // resolves through weather_brief_light_snow.
        return weatherSceneInfo.getBrief(code);
    }

    /**
     * 获取天气信息
     *
     * @param code 天气状况编码
     * @return 天气信息
     */
    public static Optional<WeatherSceneInfo.Info> getInfo(int code) {
        // Gives the whole entry for the code as an Optional. A caller must check presence before
        // reading the string or icon ids, which avoids several separate lookups when it needs more
        // than one field.
        return weatherSceneInfo.getInfo(code);
    }

    /**
     * 获取天气夜间大图标
     *
     * @param code 天气状况编码
     * @return 图标Id
     */
    public static int getLargeIconResId(int code) {
        // For code 22 this resolves to icon_weather_storm_night_large, the same drawable
        // registered for code 10.
        return weatherSceneInfo.getLargeIconResId(code);
    }

    /**
     * 获取天气日间大图标
     *
     * @param code 天气状况编码
     * @return 图标Id
     */
    public static int getLargeDayIconResId(int code) {
        // Only codes 0 and 1 were given day icons in the static block. For every other code the
        // returned id comes from WeatherSceneInfo's handling of an entry built without day icons.
        return weatherSceneInfo.getLargeDayIconResId(code);
    }

    /**
     * 获取天气夜间小图标
     *
     * @param code 天气状况编码
     * @return 图标Id
     */
    public static int getSmallIconResId(int code) {
        // Reads the night small icon from the code's entry. For code 8 this is
        // icon_weather_shower_night_small, shared with code 3.
        return weatherSceneInfo.getSmallIconResId(code);
    }

    /**
     * 获取天气日间小图标
     *
     * @param code 天气状况编码
     * @return 图标Id
     */
    public static int getSmallDayIconResId(int code) {
        // As with the large day icon, day icons were registered only for codes 0 and 1. Code 0
        // gives icon_weather_sunny_day_small and code 1 gives icon_weather_most_cloudy_day_small.
        return weatherSceneInfo.getSmallDayIconResId(code);
    }
}
