/*
 * Room access to weather_animation rows looked up by url: one query observed as a Flow, the same
 * query read synchronously, and an insert that replaces any row clashing on its key.
 */
package com.huawei.operationapi.data.weather.animation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WeatherAnimationDao {
    @Query("SELECT * FROM weather_animation WHERE url=:url")
    fun getWeatherAnimationWithUrl(url: String): Flow<WeatherAnimation>

    /**
     * Blocking read: Room rejects calls on the main thread unless the database was built to allow
     * them.
     */
    @Query("SELECT * FROM weather_animation WHERE url=:url")
    fun getWeatherAnimationWithUrlImmediately(url: String): WeatherAnimation

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWeatherAnimation(weatherAnimation: WeatherAnimation)
}
