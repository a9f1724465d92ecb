package com.huawei.operationapi.data.weather

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "weather"
)
/**
 * weatherId is a var so Room can write back the generated key; a value of 0 makes Room generate
 * one on insert.
 */
data class WeatherInfo(
    @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) var weatherId: Long = 0,
    @ColumnInfo(name = "temperature") val temperature: Int,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "airQuality") val airQuality: String,
    @ColumnInfo(name = "weatherAnimationUrl") val weatherAnimationUrl: String,
    @ColumnInfo(name = "updateTime") val updateTime: Long
) {
    /**
     * Requires only non-empty city and weatherAnimationUrl, so temperature, airQuality and
     * updateTime never affect validity.
     */
    fun isValid(): Boolean {
        return city.isNotEmpty() && weatherAnimationUrl.isNotEmpty()
    }

    /**
     * Skips weatherId, so a row read back from the database equals an unsaved copy with id 0 and
     * the same content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WeatherInfo

        if (temperature != other.temperature) return false
        if (city != other.city) return false
        if (airQuality != other.airQuality) return false
        if (weatherAnimationUrl != other.weatherAnimationUrl) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    // weatherId is left out, as in equals
    override fun hashCode(): Int {
        var result = temperature.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + airQuality.hashCode()
        result = 31 * result + weatherAnimationUrl.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }
}
