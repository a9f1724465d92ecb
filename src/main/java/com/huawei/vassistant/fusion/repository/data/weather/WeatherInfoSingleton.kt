/*
 * Publishes the latest weather bean to observers through one shared LiveData.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import androidx.lifecycle.MutableLiveData

object WeatherInfoSingleton {
    const val TAG = "WeatherInfoSingleton"
    val weatherInfo: MutableLiveData<WeatherInfoBean> = MutableLiveData()

    fun updateWeatherInfo(info: WeatherInfoBean?) {
        // postValue allows calls from any thread, and a null bean is passed on to observers as is.
        weatherInfo.postValue(info)
    }
}
