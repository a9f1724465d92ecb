/*
 * Joins the DAO and the downloader: callers observe a URL's row as LiveData, while
 * insertWeatherAnimation downloads and stores the animation only when no row for that URL exists
 * yet. insertWeatherAnimation does blocking database and network work, so it must run off the main
 * thread. The Flow-backed LiveData emits once the insert lands. A failed download inserts nothing,
 * so a later call retries.
 */
package com.huawei.operationapi.data.weather.animation

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.base.util.VaLog

class WeatherAnimationRepository(
    private val weatherAnimationDao: WeatherAnimationDao,
    private val weatherAnimationDownload: WeatherAnimationDownload) {
    fun getWeatherAnimationLiveData(url: String): LiveData<WeatherAnimation> {
        return weatherAnimationDao
            .getWeatherAnimationWithUrl(url)
            .asLiveData()
    }

    fun insertWeatherAnimation(url: String) {
        VaLog.debug(TAG, "insertWeatherAnimation url:$url")
        weatherAnimationDao.getWeatherAnimationWithUrlImmediately(url)?.let {
            VaLog.d(TAG, "$it already in database")
            return
        }
        val weatherAnimationItem: WeatherAnimation? = weatherAnimationDownload.downloadAnimation(url)
        if (weatherAnimationItem != null) {
            weatherAnimationDao.insertWeatherAnimation(weatherAnimationItem)            
        }
    }

    companion object {
        private const val TAG = "WeatherAnimationReposit"
    }
}
