/*
 * Maps integer weather codes to resource ids for a brief text and small and large icons, with
 * optional daytime icons. The map sits in a static field that each constructor call replaces, so
 * all instances read the most recently supplied map, and one must be supplied before any lookup.
 * Each lookup returns 0, an empty Optional or an empty string when a code has no entry, and the
 * day-icon lookups fall back to the plain icon when the day id is 0.
 */
package com.huawei.vassistant.commonbean.common;

import com.huawei.vassistant.base.util.AppConfig;

import java.util.Map;
import java.util.Optional;

/**
 * The code constants are plain ints used as map keys; they are not contiguous, running 0 to 33 and
 * then 49, 53 to 58, 99, 301 and 302.
 */
public class WeatherSceneInfo {
    /**
     * 晴
     */
    public static final int SUNNY = 0;
    /**
     * 多云
     */
    public static final int CLOUDY = 1;
    /**
     * 阴
     */
    public static final int OVERCAST = 2;
    /**
     * 阵雨
     */
    public static final int SHOWER = 3;
    /**
     * 雷阵雨
     */
    public static final int THUNDER_SHOWER = 4;
    /**
     * 雷阵雨伴有冰雹
     */
    public static final int THUNDER_SHOWER_WITH_HAIL = 5;
    /**
     * 雨夹雪
     */
    public static final int SLEET = 6;
    /**
     * 小雨
     */
    public static final int LIGHT_RAIN = 7;
    /**
     * 中雨
     */
    public static final int MODERATE_RAIN = 8;
    /**
     * 大雨
     */
    public static final int HEAVY_RAIN = 9;
    /**
     * 暴雨
     */
    public static final int STORM = 10;
    /**
     * 大暴雨
     */
    public static final int HEAVY_STORM = 11;
    /**
     * 特大暴雨
     */
    public static final int SEVERE_STORM = 12;
    /**
     * 阵雪
     */
    public static final int SNOW_FLURRY = 13;
    /**
     * 小雪
     */
    public static final int LIGHT_SNOW = 14;
    /**
     * 中雪
     */
    public static final int MODERATE_SNOW = 15;
    /**
     * 大雪
     */
    public static final int HEAVY_SNOW = 16;
    /**
     * 暴雪
     */
    public static final int SNOW_STORM = 17;
    /**
     * 雾
     */
    public static final int FOGGY = 18;
    /**
     * 冻雨
     */
    public static final int ICE_RAIN = 19;
    /**
     * 沙尘暴
     */
    public static final int DUST_STORM = 20;
    /**
     * 小到中雨
     */
    public static final int LIGHT_TO_MODERATE_RAIN = 21;
    /**
     * 中到大雨
     */
    public static final int MODERATE_TO_HEAVY_RAIN = 22;
    /**
     * 大到暴雨
     */
    public static final int HEAVY_RAIN_TO_STORM = 23;
    /**
     * 暴雨到大暴雨
     */
    public static final int STORM_TO_HEAVY_STORM = 24;
    /**
     * 大暴雨到特大暴雨
     */
    public static final int HEAVY_TO_SEVERE_STORM = 25;
    /**
     * 小到中雪
     */
    public static final int LIGHT_TO_MODERATE_SNOW = 26;
    /**
     * 中到大雪
     */
    public static final int MODERATE_TO_HEAVY_SNOW = 27;
    /**
     * 大到暴雪
     */
    public static final int HEAVY_SNOW_TO_SNOWSTORM = 28;
    /**
     * 浮尘
     */
    public static final int DUST = 29;
    /**
     * 扬沙
     */
    public static final int SAND = 30;
    /**
     * 强沙尘暴
     */
    public static final int SAND_STORM = 31;
    /**
     * 浓雾
     */
    public static final int DENSE_FOGGY = 32;
    /**
     * 雪
     */
    public static final int SNOW = 33;
    /**
     * 雨
     */
    public static final int RAIN = 301;
    /**
     * 雪
     */
    public static final int SNOW_OLD = 302;

    /**
     * 霾
     */
    public static final int HAZE = 53;
    /**
     * 中度霾
     */
    public static final int MODERATE_HAZE = 54;
    /**
     * 重度霾
     */
    public static final int HEAVY_HAZE = 55;
    /**
     * 严重霾
     */
    public static final int SEVERE_HAZE = 56;
    /**
     * 大雾
     */
    public static final int HEAVY_FOGGY = 57;
    /**
     * 严重雾
     */
    public static final int SEVERE_FOGGY = 58;
    /**
     * 中度雾
     */
    public static final int MODERATE_FOGGY = 49;

    /**
     * 未知
     */
    public static final int UNKNOWN = 99;
    /**
     * 容量
     */
    public static final int CAPACITY = 64;

    /**
     * 天气code与天气信息的对应关系
     */
    private static Map<Integer, Info> weatherCodeMap;

    public WeatherSceneInfo(Map<Integer, Info> weatherCodeMap) {
        // Writes the static field, so creating a second instance changes what the first one
        // returns.
        WeatherSceneInfo.weatherCodeMap = weatherCodeMap;
    }

    public String getBrief(int code) {
        // A missing code and an entry whose briefResId is 0 both end at 0 here and yield an empty
        // string.
        int briefResId = Optional.ofNullable(weatherCodeMap.get(code)).map(Info::getBriefResId).orElse(0);
        if (briefResId != 0) {
            // Resolves the string resource through the application context from AppConfig.
            return AppConfig.getAppContext().getString(briefResId);
        }
        return "";
    }

    public Optional<Info> getInfo(int code) {
        return Optional.ofNullable(weatherCodeMap.get(code));
    }

    public int getLargeDayIconResId(int code) {
        // For a found entry, a day id of 0 falls back to largeIconResId; an entry built with the
        // three-argument Info constructor, for example, always returns its large icon here.
        return Optional.ofNullable(weatherCodeMap.get(code))
                .map(info -> info.getLargeDayIconResId() != 0 ? info.getLargeDayIconResId() : info.getLargeIconResId())
                .orElse(0);
    }

    public int getLargeIconResId(int code) {
        return Optional.ofNullable(weatherCodeMap.get(code)).map(Info::getLargeIconResId).orElse(0);
    }

    public int getSmallDayIconResId(int code) {
        // Uses the same fallback as the large day icon, returning smallIconResId when
        // smallDayIconResId is 0.
        return Optional.ofNullable(weatherCodeMap.get(code))
                .map(info -> info.getSmallDayIconResId() != 0 ? info.getSmallDayIconResId() : info.getSmallIconResId())
                .orElse(0);
    }

    public int getSmallIconResId(int code) {
        return Optional.ofNullable(weatherCodeMap.get(code)).map(Info::getSmallIconResId).orElse(0);
    }

    /**
     * Immutable set of resource ids for one weather code, where 0 means no resource.
     */
    public static class Info {
        private final int briefResId;
        private final int largeDayIconResId;
        private final int largeIconResId;
        private final int smallDayIconResId;
        private final int smallIconResId;

        /**
         * Sets both day icon ids to 0, so the day lookups fall back to these plain icons; the
         * argument order is brief, small, then large.
         */
        public Info(int briefResId, int smallIconResId, int largeIconResId) {
            this(briefResId, smallIconResId, largeIconResId, 0, 0);
        }

        public int getBriefResId() {
            return briefResId;
        }

        public int getLargeDayIconResId() {
            return largeDayIconResId;
        }

        public int getLargeIconResId() {
            return largeIconResId;
        }

        public int getSmallDayIconResId() {
            return smallDayIconResId;
        }

        public int getSmallIconResId() {
            return smallIconResId;
        }

        /**
         * Argument order puts small before large and the day ids last, so Info(b, s, l, sd, ld)
         * stores s as the small icon and ld as the large day icon.
         */
        public Info(int briefResId, int smallIconResId, int largeIconResId, int smallDayIconResId, int largeDayIconResId) {
            this.briefResId = briefResId;
            this.smallIconResId = smallIconResId;
            this.largeIconResId = largeIconResId;
            this.smallDayIconResId = smallDayIconResId;
            this.largeDayIconResId = largeDayIconResId;
        }
    }
}
