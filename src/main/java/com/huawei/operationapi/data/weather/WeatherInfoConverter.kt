/*
 * Converts a weather JSONObject into display models. Each public function turns the object into a
 * string, parses it with Gson into a WeatherCloudBean, and copies its fields into a WeatherInfo or
 * a WeatherInfoBean. A null temperature becomes 0, a null string becomes empty, and a null update
 * time becomes the current clock time. Both functions share getLocation to pick one place name.
 */
package com.huawei.operationapi.data.weather

import com.google.gson.Gson
import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfoBean
import org.json.JSONObject

/**
 * 天气信息数据转换处理
 *
 */
object WeatherInfoConverter {

    /**
     * 获取天气信息
     */
    fun getWeatherInfo(weatherJson: JSONObject): WeatherInfo {
        val gson = Gson()
        val weatherCloudBean: WeatherCloudBean =
            gson.fromJson<WeatherCloudBean>(weatherJson.toString(), WeatherCloudBean::class.java)
        weatherCloudBean.location?.city
        return WeatherInfo(
            0,
            weatherCloudBean.temperature?.toInt() ?: 0,
            getLocation(weatherCloudBean.location),
            weatherCloudBean.aqiValue ?: "",
            weatherCloudBean.dynamicUrl ?: "",
            weatherCloudBean.updatetime ?: System.currentTimeMillis()
        )
    }

    /**
     * This works like getWeatherInfo but builds a WeatherInfoBean. It omits the leading 0 argument
     * and adds hourlyWebUrl, which defaults to an empty string.
     */
    fun getWeatherInfoBean(weatherJson: JSONObject): WeatherInfoBean {
        val gson = Gson()
        val weatherCloudBean: WeatherCloudBean =
            gson.fromJson<WeatherCloudBean>(weatherJson.toString(), WeatherCloudBean::class.java)
        weatherCloudBean.location?.city
        return WeatherInfoBean(
            weatherCloudBean.temperature?.toInt() ?: 0,
            getLocation(weatherCloudBean.location),
            weatherCloudBean.aqiValue ?: "",
            weatherCloudBean.dynamicUrl ?: "",
            weatherCloudBean.updatetime ?: System.currentTimeMillis(),
            weatherCloudBean.hourlyWebUrl ?: ""
        )
    }

    /**
     * Returns the most specific non-empty name. For example, an empty district and a city "X" give
     * "X". A null location or all-null fields give "".
     */
    private fun getLocation(location: Location?): String {
        val district = location?.district ?: ""
        val city = location?.city ?: ""
        val province = location?.province ?: ""
        return if (district.isNotEmpty()) {
            district
        } else if (city.isNotEmpty()) {
            city
        } else {
            province
        }
    }
}
