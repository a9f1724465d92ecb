/*
 * Maps numeric weather codes to a text resource plus small and large icon resources, for night
 * and, for some codes, for day. A static block fills the table once, and static lookups read it.
 * Each lookup wraps the map result in an Optional, so an unlisted code gives an empty string, a 0
 * icon or an empty Optional rather than an exception. Day lookups fall back to the night icon
 * whenever an entry stores no day icon.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.weather;

import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;
import java.util.Optional;

public class WeatherSceneCode {
    /**
     * Immutable bundle of resource ids for one code; a 0 in a day field means no day icon, and the
     * day lookups then use the night field instead.
     */
    static class Info {
        public final int textRes;
        public final int nightSmallIcon;
        public final int nightLargeIcon;
        public final int daySmallIcon;
        public final int dayLargeIcon;

        /**
         * Leaves both day icons at 0; in this table only codes 0 and 1 use the five-argument form,
         * so every other code has night icons only.
         */
        public Info(int textRes, int nightSmallIcon, int nightLargeIcon) {
            this(textRes, nightSmallIcon, nightLargeIcon, 0, 0);
        }

        public Info(int textRes, int nightSmallIcon, int nightLargeIcon, int daySmallIcon, int dayLargeIcon) {
            this.textRes = textRes;
            this.nightSmallIcon = nightSmallIcon;
            this.nightLargeIcon = nightLargeIcon;
            this.daySmallIcon = daySmallIcon;
            this.dayLargeIcon = dayLargeIcon;
        }

        public int getTextRes() {
            return textRes;
        }

        public int getDayLargeIcon() {
            return dayLargeIcon;
        }

        public int getNightLargeIcon() {
            return nightLargeIcon;
        }

        public int getDaySmallIcon() {
            return daySmallIcon;
        }

        public int getNightSmallIcon() {
            return nightSmallIcon;
        }
    }

    /**
     * Holds 44 entries within the initial capacity of 64; codes run 0 to 33, then 49, 53 to 58,
     * 99, 301 and 302, and any other code has no entry.
     */
    public static final Map<Integer, Info> infos = new ArrayMap<>(64);
    static {
        infos.put(0, new Info(R.string.weather_brief_sunny, R.drawable.icon_weather_sunny_night_small,
                R.drawable.icon_weather_sunny_night_large, R.drawable.icon_weather_sunny_day_small,
                R.drawable.icon_weather_sunny_day_large));
        infos.put(1, new Info(R.string.weather_brief_cloudy, R.drawable.icon_weather_most_cloudy_night_small,
                R.drawable.icon_weather_most_cloudy_night_large, R.drawable.icon_weather_most_cloudy_day_small,
                R.drawable.icon_weather_most_cloudy_day_large));
        // From here on each entry passes only night icons, so getLargeIcon and getSmallIcon return
        // the night ids for these codes.
        infos.put(2, new Info(R.string.weather_brief_overcast, R.drawable.icon_weather_overcast_night_small,
                R.drawable.icon_weather_overcast_night_large));
        infos.put(3, new Info(R.string.weather_brief_shower, R.drawable.icon_weather_shower_night_small,
                R.drawable.icon_weather_shower_night_large));
        infos.put(4, new Info(R.string.weather_brief_thunder_shower,
                R.drawable.icon_weather_thunder_shower_night_small, R.drawable.icon_weather_thunder_shower_night_large));
        infos.put(5, new Info(R.string.weather_brief_thunder_shower_with_hail,
                R.drawable.icon_weather_thunder_shower_with_hail_night_small,
                R.drawable.icon_weather_thunder_shower_with_hail_night_large));
        infos.put(6, new Info(R.string.weather_brief_sleet, R.drawable.icon_weather_sleet_night_small,
                R.drawable.icon_weather_sleet_night_large));
        infos.put(7, new Info(R.string.weather_brief_light_rain, R.drawable.icon_weather_light_rain_night_small,
                R.drawable.icon_weather_light_rain_night_large));
        // Text and icons are chosen independently: code 8 keeps its own text but reuses code 3's
        // icon pair.
        infos.put(8, new Info(R.string.weather_brief_moderate_rain, R.drawable.icon_weather_shower_night_small,
                R.drawable.icon_weather_shower_night_large));
        infos.put(9, new Info(R.string.weather_brief_heavy_rain,
                R.drawable.icon_weather_heavy_rain_night_small, R.drawable.icon_weather_heavy_rain_night_large));
        infos.put(10, new Info(R.string.weather_brief_storm, R.drawable.icon_weather_storm_night_small,
                R.drawable.icon_weather_storm_night_large));
        infos.put(11, new Info(R.string.weather_brief_heavy_storm,
                R.drawable.icon_weather_heavy_storm_night_small, R.drawable.icon_weather_heavy_storm_night_large));
        // Code 12 reuses code 11's icon pair, as codes 23 to 25 do further down.
        infos.put(12, new Info(R.string.weather_brief_severe_storm,
                R.drawable.icon_weather_heavy_storm_night_small, R.drawable.icon_weather_heavy_storm_night_large));
        // Codes 13 and 14 differ only in text and share one icon pair.
        infos.put(13, new Info(R.string.weather_brief_snow_flurry,
                R.drawable.icon_weather_light_snow_night_small, R.drawable.icon_weather_light_snow_night_large));
        infos.put(14, new Info(R.string.weather_brief_light_snow,
                R.drawable.icon_weather_light_snow_night_small, R.drawable.icon_weather_light_snow_night_large));
        infos.put(15,
                new Info(R.string.weather_brief_moderate_snow, R.drawable.icon_weather_moderate_snow_night_small,
                        R.drawable.icon_weather_moderate_snow_night_large));
        infos.put(16, new Info(R.string.weather_brief_heavy_snow,
                R.drawable.icon_weather_heavy_snow_night_small, R.drawable.icon_weather_heavy_snow_night_large));
        infos.put(17, new Info(R.string.weather_brief_snow_storm,
                R.drawable.icon_weather_snow_storm_night_small, R.drawable.icon_weather_snow_storm_night_large));
        infos.put(18, new Info(R.string.weather_brief_foggy,
                R.drawable.icon_weather_foggy_night_small, R.drawable.icon_weather_foggy_night_large));
        infos.put(19, new Info(R.string.weather_brief_ice_rain,
                R.drawable.icon_weather_ice_rain_night_small, R.drawable.icon_weather_ice_rain_night_large));
        infos.put(20, new Info(R.string.weather_brief_dust_storm,
                R.drawable.icon_weather_dust_storm_night_small, R.drawable.icon_weather_dust_storm_night_large));
        infos.put(21,
                new Info(R.string.weather_brief_light_to_moderate_rain, R.drawable.icon_weather_moderate_rain_night_small,
                        R.drawable.icon_weather_moderate_rain_night_large));
        infos.put(22,
                new Info(R.string.weather_brief_moderate_to_heavy_rain, R.drawable.icon_weather_storm_night_small,
                        R.drawable.icon_weather_storm_night_large));
        infos.put(23,
                new Info(R.string.weather_brief_heavy_rain_to_storm, R.drawable.icon_weather_heavy_storm_night_small,
                        R.drawable.icon_weather_heavy_storm_night_large));
        infos.put(24,
                new Info(R.string.weather_brief_storm_to_heavy_storm, R.drawable.icon_weather_heavy_storm_night_small,
                        R.drawable.icon_weather_heavy_storm_night_large));
        infos.put(25,
                new Info(R.string.weather_brief_heavy_to_severe_storm,
                        R.drawable.icon_weather_heavy_storm_night_small,R.drawable.icon_weather_heavy_storm_night_large));
        infos.put(26,
                new Info(R.string.weather_brief_light_to_moderate_snow,
                        R.drawable.icon_weather_moderate_snow_night_small,
                        R.drawable.icon_weather_moderate_snow_night_large));
        infos.put(27,
                new Info(R.string.weather_brief_moderate_to_heavy_snow, R.drawable.icon_weather_heavy_snow_night_small,
                        R.drawable.icon_weather_heavy_snow_night_large));
        infos.put(28,
                new Info(R.string.weather_brief_heavy_snow_to_snowstorm, R.drawable.icon_weather_snow_storm_night_small,
                        R.drawable.icon_weather_snow_storm_night_large));
        // Codes 29 and 30 share one icon pair, and code 31 reuses code 20's pair.
        infos.put(29,
                new Info(R.string.weather_brief_dust, R.drawable.icon_weather_dust_night_small, R.drawable.icon_weather_dust_night_large));
        infos.put(30,
                new Info(R.string.weather_brief_sand, R.drawable.icon_weather_dust_night_small, R.drawable.icon_weather_dust_night_large));
        infos.put(31,
                new Info(R.string.weather_brief_sand_storm, R.drawable.icon_weather_dust_storm_night_small
                , R.drawable.icon_weather_dust_storm_night_large));
        infos.put(32,
                new Info(R.string.weather_brief_dense_foggy, R.drawable.icon_weather_foggy_night_small
                        , R.drawable.icon_weather_foggy_night_large));
        infos.put(33,
                new Info(R.string.weather_brief_snow, R.drawable.icon_weather_snow_night_small, R.drawable.icon_weather_snow_night_large));
        // Codes 49, 57 and 58 reuse the fog icons of codes 18 and 32, and codes 53 to 56 share one
        // haze pair.
        infos.put(49,
                new Info(R.string.weather_brief_moderate_foggy,
                        R.drawable.icon_weather_foggy_night_small, R.drawable.icon_weather_foggy_night_large));
        infos.put(53,
                new Info(R.string.weather_brief_haze, R.drawable.icon_weather_haze_night_small,
                        R.drawable.icon_weather_haze_night_large));
        infos.put(54,
                new Info(R.string.weather_brief_moderate_haze, R.drawable.icon_weather_haze_night_small,
                        R.drawable.icon_weather_haze_night_large));
        infos.put(55,
                new Info(R.string.weather_brief_heavy_haze, R.drawable.icon_weather_haze_night_small,
                        R.drawable.icon_weather_haze_night_large));
        infos.put(56,
                new Info(R.string.weather_brief_severe_haze, R.drawable.icon_weather_haze_night_small,
                        R.drawable.icon_weather_haze_night_large));
        infos.put(57,
                new Info(R.string.weather_brief_heavy_foggy,
                        R.drawable.icon_weather_foggy_night_small, R.drawable.icon_weather_foggy_night_large));
        infos.put(58,
                new Info(R.string.weather_brief_severe_foggy,
                        R.drawable.icon_weather_foggy_night_small, R.drawable.icon_weather_foggy_night_large));
        // Codes 301 and 302 sit well outside the main range and reuse the light rain and light
        // snow icon pairs.
        infos.put(301,
                new Info(R.string.weather_brief_rain, R.drawable.icon_weather_light_rain_night_small,
                        R.drawable.icon_weather_light_rain_night_large));
        infos.put(302,
                new Info(R.string.weather_brief_snow_old, R.drawable.icon_weather_light_snow_night_small,
                        R.drawable.icon_weather_light_snow_night_large));
        // Code 99 is put last, but ArrayMap keeps its keys sorted, so insertion order does not
        // affect lookups.
        infos.put(99,
                new Info(R.string.weather_brief_unknown, R.drawable.icon_weather_unknown_night_small,
                        R.drawable.icon_weather_unknown_night_large));
    }

    /**
     * Resolves the text resource through the app context, so the string follows the app's current
     * locale. The result is an empty string when the code is unlisted or its text id is 0: code 0
     * resolves weather_brief_sunny, while code 40 returns "".
     */
    public static String getTextByCode(int code) {
        return Optional.ofNullable(infos.get(code)).map(Info::getTextRes).filter(res -> res != 0)
                .map(res -> AppConfig.getAppContext().getString(res))
                .orElse("");
    }

    /**
     * Day large icon if one is stored, else the night large icon. For example, code 0 yields
     * icon_weather_sunny_day_large, code 2 stores day icon 0 and yields
     * icon_weather_overcast_night_large, and an unlisted code yields 0.
     */
    public static int getLargeIcon(int code) {
        return Optional.ofNullable(infos.get(code)).map(info -> info.getDayLargeIcon() == 0 ? info.getNightLargeIcon() : info.getDayLargeIcon()).orElse(0);
    }

    /**
     * Always the night large icon, ignoring any day icon; 0 for an unlisted code.
     */
    public static int getNightLargeIcon(int code) {
        return Optional.ofNullable(infos.get(code)).map(Info::getNightLargeIcon).orElse(0);
    }

    /**
     * Same day-then-night fallback for the small size: code 1 gives
     * icon_weather_most_cloudy_day_small, code 7 gives icon_weather_light_rain_night_small.
     */
    public static int getSmallIcon(int code) {
        return Optional.ofNullable(infos.get(code)).map(info -> info.getDaySmallIcon() == 0 ? info.getNightSmallIcon() : info.getDaySmallIcon()).orElse(0);
    }

    /**
     * Always the night small icon, ignoring any day icon; 0 for an unlisted code.
     */
    public static int getNightSmallIcon(int code) {
        return Optional.ofNullable(infos.get(code)).map(Info::getNightSmallIcon).orElse(0);
    }

    /**
     * Exposes the whole entry for callers that need several fields at once; the Optional is empty
     * for an unlisted code such as 40.
     */
    public static Optional<Info> getInfo(int code) {
        return Optional.ofNullable(infos.get(code));
    }
}
