/*
 * Keeps one stored WeatherInfo in WeatherDao. Reads come through LiveData built from the DAO's
 * stream. An update replaces the stored row only when the new value differs.
 */
package com.huawei.operationapi.data.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.base.util.VaLog

/**
 * 用于更新天气信息
 *
 */
class WeatherRepository(private val weatherDao: WeatherDao) {
    companion object {

        private const val TAG = "WeatherRepository"
    }

    /**
     * Each read of this property builds a new LiveData from getWeather().
     */
    val weatherInfoLiveData: LiveData<WeatherInfo>
        get() = weatherDao.getWeather().asLiveData()

    /**
     * 更新天气信息
     */
    suspend fun updateWeatherInfo(weatherInfo: WeatherInfo) {
        VaLog.debug(TAG, "updateWeatherInfo")
        val weatherInfoCache = weatherDao.getWeatherImmediately()
        // The values are compared with ==, so equals decides whether the write is skipped.
        if (weatherInfo == weatherInfoCache) {
            VaLog.info(TAG, "weather info not changed!")
            return
        }
        // The old row is deleted before inserting. When nothing is cached, the update only
        // inserts.
        if (weatherInfoCache != null) {
            weatherDao.deleteWeatherInfo(weatherInfoCache)
        }
        weatherDao.insertWeatherInfo(weatherInfo)
    }
}
