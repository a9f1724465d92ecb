/*
 * Room row linking a downloaded animation archive's source URL to its unpacked images folder and
 * JSON file; an id left at 0 is assigned by the database on insert.
 */
package com.huawei.operationapi.data.weather.animation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "weather_animation")
data class WeatherAnimation (
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id : Long = 0,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "imagePath") val imagePath: String,
    @ColumnInfo(name = "jsonPath") val jsonPath: String
)
