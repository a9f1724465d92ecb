/*
 * Keeps the latest weather list in LiveData; updateData uses postValue, so observers of
 * queryDataList get the new list later on the main thread.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.vassistant.fusion.repository.data.BaseRepository

class WeatherRepository : BaseRepository<WeatherInfo> {
    private val weatherInfo = MutableLiveData<List<WeatherInfo>>()

    override fun queryDataList(): LiveData<List<WeatherInfo>> {
        return weatherInfo
    }

    override suspend fun updateData(data: List<WeatherInfo>) {
        weatherInfo.postValue(data)
    }
}
