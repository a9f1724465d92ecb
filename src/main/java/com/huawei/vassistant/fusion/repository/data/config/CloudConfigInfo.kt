/*
 * A Room row for cloud configuration, holding a composite key in the id column and a string value.
 * The companion holds the category names that the converter matches against itemKey, plus weather
 * type suffixes.
 */
package com.huawei.vassistant.fusion.repository.data.config

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 客户端云配置db data
 *
 */
@Entity(tableName = "cloud_config")
data class CloudConfigInfo(
    // id:cloud key
    @PrimaryKey @ColumnInfo(name = "id") val key: String,
    // cloud value
    val value: String,
    // 备用字段，目前不需要
    val standBy: String = ""
) {
    companion object {

        const val CATEGORY_IP_CONTENT = "ipContentCfg"

        const val CATEGORY_WEATHER_PIC = "weatherPicInfo"

        const val CATEGORY_RADIO_TIME_RULE = "radioTimeRule"

        const val CATEGORY_RADIO_RESPONSES = "radioResponsesInfo"

        const val CATEGORY_HOT_PARK_ROWS = "hotPark_rows"

        const val CATEGORY_HOT_PARK_SPEED = "hotPark_speed"

        const val WEATHER_SUNNY_DAY = "sunny.day"

        const val WEATHER_SUNNY_NIGHT = "sunny.night"

        const val WEATHER_CLOUDY_DAY = "cloudy.day"

        const val WEATHER_CLOUDY_NIGHT = "cloudy.night"

        const val WEATHER_OVERCAST_DAY = "overcast.day"

        const val WEATHER_OVERCAST_NIGHT = "overcast.night"

        const val WEATHER_RAIN_DAY = "rain.day"

        const val WEATHER_RAIN_NIGHT = "rain.night"

        const val WEATHER_SNOW_DAY = "snow.day"

        const val WEATHER_SNOW_NIGHT = "snow.night"

        const val WEATHER_HAZE_DAY = "haze.day"

        const val WEATHER_HAZE_NIGHT = "haze.night"

        const val WEATHER_FOG_DAY = "fog.day"

        const val WEATHER_FOG_NIGHT = "fog.night"

        const val WEATHER_DUSTY_DAY = "dusty.day"

        const val WEATHER_DUSTY_NIGHT = "dusty.night"

        /**
         * The parts are joined with no separator, so createKey("weatherPicInfo", "rain.day") gives
         * "weatherPicInforain.day". Writers and readers must both build keys with this function
         * for lookups to match.
         */
        fun createKey(category: String, originKey: String) = category + originKey
    }
}
