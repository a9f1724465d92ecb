/*
 * Turns a weather condition id into an animation URL stored in cloud configuration.
 * getWeatherAnimUrl finds the category whose id list holds the bean's weatherId and turns that
 * category into a short prefix. It then appends day or night, using the bean's isDay, and looks
 * the resulting key up in the "weatherPicInfo" config. The only state is the fixed lookup table
 * and the lazily resolved repository.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * As a singleton, the table below is built once and shared by every call.
 */
object WeatherAnimFetcher : KoinComponent {

    //0:晴 1：多云 2：阴 3：阵雨 4：雷阵雨
    //5：雷阵雨伴有冰雹 6：雨夹雪 7：小雨 8：中雨
    //9：大雨 10：暴雨 11：大暴雨 12：特大暴雨
    //13：阵雪 14：小雪 15：中雪 16：大雪 17：暴雪
    //18：雾 19：冻雨 20：沙尘暴 21：小到中雨
    //22：中到大雨 23：大到暴雨 24：暴雨到大暴雨
    //25：大暴雨到特大暴雨 26：小到中雪 27：中到大雪
    //28：大到暴雪 29：浮尘 30：扬沙 31：强沙尘暴
    //32：浓雾 33：雪 49：强浓雾 53：霾 54：中度霾
    //55：重度霾 56：严重霾 57：大雾 58：特强浓雾
    private const val SUNNY = 0
    private const val CLOUDY = 1
    private const val OVERCAST = 2
    private const val SHOWER = 3
    private const val THUNDERSHOWER = 4
    private const val THUNDERSHOWER_WITH_HAIL = 5
    private const val SLEET = 6
    private const val LIGHT_RAIN = 7
    private const val MODERATE_RAIN = 8
    private const val HEAVY_RAIN = 9
    private const val STORM = 10
    private const val HEAVY_STORM = 11
    private const val SEVERE_STORM = 12
    private const val SNOW_FLURRY = 13
    private const val LIGHT_SNOW = 14
    private const val MODERATE_SNOW = 15
    private const val HEAVY_SNOW = 16
    private const val SNOWSTORM = 17
    private const val FOGGY = 18
    private const val ICE_RAIN = 19
    private const val DUST_STORM = 20
    private const val LIGHT_TO_MODERATE_RAIN = 21
    private const val MODERATE_TO_HEAVY_RAIN = 22
    private const val HEAVY_RAIN_TO_STORM = 23
    private const val STORM_TO_HEAVY_STORM = 24
    private const val HEAVY_TO_SEVERE_STORM = 25
    private const val LIGHT_TO_MODERATE_SNOW = 26
    private const val MODERATE_TO_HEAVY_SNOW = 27
    private const val HEAVY_SNOW_TO_SNOWSTORM = 28
    private const val DUST = 29
    private const val SAND = 30
    private const val SANDSTORM = 31
    private const val DENSE_FOGGY = 32
    private const val SNOW = 33
    private const val MODERATE_FOGGY = 49
    private const val HAZE = 53
    private const val MODERATE_HAZE = 54
    private const val HEAVY_HAZE = 55
    private const val SEVERE_HAZE = 56
    private const val HEAVY_FOGGY = 57
    private const val SEVERE_FOGGY = 58
    private const val TAG = "WeatherAnimFetcher"

    /**
     * Resolved through Koin only on the first call that reaches the config query, so a lookup for
     * an uncategorised id never touches it.
     */
    private val repository: CloudConfigRepository by lazy { get() }

    /**
     * No id appears in more than one list, so the unordered HashMap iteration below still yields
     * exactly one category per known id.
     */
    private val WEATHER_MAP = object : HashMap<String, List<Int>>() {
        init {
            put("SUNNY_DAY", listOf(SUNNY))
            put("CLOUDY_DAY", listOf(CLOUDY))
            put("OVERCAST_DAY", listOf(OVERCAST))
            put("RAINY_DAY", listOf(SHOWER, THUNDERSHOWER, THUNDERSHOWER_WITH_HAIL,
                LIGHT_RAIN, MODERATE_RAIN, HEAVY_RAIN,
                STORM, HEAVY_STORM, SEVERE_STORM,
                ICE_RAIN, LIGHT_TO_MODERATE_RAIN,
                MODERATE_TO_HEAVY_RAIN, HEAVY_RAIN_TO_STORM,
                STORM_TO_HEAVY_STORM, HEAVY_TO_SEVERE_STORM))
            put("SNOWY_DAY", listOf(SLEET, SNOW_FLURRY,
                LIGHT_SNOW, MODERATE_SNOW, HEAVY_SNOW, SNOWSTORM,
                LIGHT_TO_MODERATE_SNOW, MODERATE_TO_HEAVY_SNOW, HEAVY_SNOW_TO_SNOWSTORM, SNOW))
            put("FOGGY_DAY", listOf(FOGGY, DENSE_FOGGY,
                MODERATE_FOGGY, HEAVY_FOGGY,
                SEVERE_FOGGY))
            put("HAZE_DAY", listOf(HAZE, MODERATE_HAZE, HEAVY_HAZE,
                SEVERE_HAZE))
            put("DUSTY_DAY", listOf(DUST_STORM, DUST, SAND, SANDSTORM))
        }
    }

    /**
     * Returns an empty string when the id has no category and also when the config holds no entry
     * for the key, so callers treat empty as "no animation".
     */
    fun getWeatherAnimUrl(weatherCloudBean: WeatherCloudBean): String{
        val isDay = weatherCloudBean.isDay()
        val weatherId = weatherCloudBean.weatherId
        // Scans every category for the id; for example, weatherId 22 matches only the RAINY_DAY
        // list.
        val weatherStr = WEATHER_MAP.entries.filter {
            it.value?.contains(weatherId) == true
        }.map { it.key }.firstOrNull() ?: ""
        // Category names map to config key prefixes; the else branch is reached only for the empty
        // string produced by an unmatched id.
        val pre = when(weatherStr){
            "SUNNY_DAY" -> "sunny"
            "CLOUDY_DAY" -> "cloudy"
            "OVERCAST_DAY" -> "overcast"
            "RAINY_DAY" -> "rain"
            "SNOWY_DAY" -> "snow"
            "FOGGY_DAY" -> "fog"
            "HAZE_DAY" -> "haze"
            "DUSTY_DAY" -> "dusty"
            else -> ""
        }
        // For example, an id of 50 is in no list, so it is logged here and no config query is
        // made.
        if(pre.isEmpty()){
            VaLog.i(TAG, "getWeatherAnimType fail:weatherId=$weatherId,weatherStr=$weatherStr,isDay=$isDay")
            return ""
        }
        // For example, id 22 read after sunset gives the key "rain.night".
        val key = "${pre}.${if(isDay) "day" else "night"}"
        val info = repository.queryDataById("weatherPicInfo", key)
        // A missing entry and a null value both collapse to an empty URL.
        val url = info?.value ?: ""
        VaLog.d(TAG, "getWeatherAnimType:key=$key,url=$url")
        return url
    }
}
