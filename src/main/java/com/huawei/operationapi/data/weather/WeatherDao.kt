/*
 * Room DAO over the weather table that reads at most one row, either as an observable Flow or
 * synchronously, and inserts or deletes WeatherInfo rows.
 */
package com.huawei.operationapi.data.weather

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WeatherDao {

    /**
     * 获取天气
     */
    @Query("SELECT * FROM weather LIMIT 1")
    fun getWeather(): Flow<WeatherInfo>

    /**
     * Blocking read that returns null on an empty table; Room rejects it on the main thread unless
     * that is explicitly allowed.
     */
    @Query("SELECT * FROM weather LIMIT 1")
    fun getWeatherImmediately(): WeatherInfo?

    /**
     * 插入天气
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWeatherInfo(weatherInfo: WeatherInfo)

    /**
     * 删除天气
     */
    @Delete
    suspend fun deleteWeatherInfo(weatherInfo: WeatherInfo)
}
