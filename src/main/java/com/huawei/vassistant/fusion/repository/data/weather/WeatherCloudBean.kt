/*
 * Wraps a weather response and reads display values from its first item, substituting fallbacks
 * when fields are absent. The getters recompute on every access, including weatherAnimationUrl,
 * which queries WeatherAnimFetcher each time. isDay compares sunrise, sunset and the current time
 * by time of day only.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

data class WeatherCloudBean(
        val items: List<Item>?
) {

    /**
     * A missing condition gives 0, which WeatherAnimFetcher files under sunny.
     */
    val weatherId get() = item?.condition?.cnweatherid?.toInt() ?: 0

    /**
     * Prefers a non-empty city name, then the first supplemental admin area's non-empty localized
     * name, then the province name; with no item the result is an empty string.
     */
    val city get() = item?.city?.let { city:City ->
        city.name?.ifEmpty { null }
            ?: city.supplementalAdminAreas?.takeIf { it.isNotEmpty() }?.get(0)?.localizedname?.ifEmpty { null }
            ?: city.provincename
    } ?: ""

    val updateTime get() = item?.condition?.updatetime ?: System.currentTimeMillis()

    val temperature get() = item?.condition?.temperature?.toInt() ?: 0

    val weatherAnimationUrl get() = WeatherAnimFetcher.getWeatherAnimUrl(this)

    /**
     * Reads the second daily entry, so a list with only one entry falls back to today's default
     * sunrise time.
     */
    private val sunRise: Long
        get() = item?.dailys?.dailyweathers?.takeIf { it.size > 1 }?.get(1)?.sunRise
            ?: getDefualtTime(WeatherConstants.DEFAULT_SUN_RISE_HOUR, 0)

    private val sunSet: Long
        get() = item?.dailys?.dailyweathers?.takeIf { it.size > 1 }?.get(1)?.sunSet
            ?: getDefualtTime(WeatherConstants.DEFAULT_SUN_SET_HOUR, WeatherConstants.DEFAULT_SUN_SET_MINUTE)

    val airQuality get() = item?.aqi?.aqivaluetext ?: ""

    val hourlyWebUrl: String
        get() = item?.hourlys?.hourlyweathers?.run {
            if (this.isEmpty()) {
                null
            } else {
                this[0]?.mobileLink?.webURL
            }
        } ?: ""

    /**
     * Every getter above goes through this, so only the first element of items is ever read.
     */
    val item: Item?
        get() = items?.takeIf { it.isNotEmpty() }?.get(0)

    /**
     * Each call runs a config lookup through weatherAnimationUrl.
     */
    fun isValid() = city.isNotEmpty() && weatherAnimationUrl.isNotEmpty()

    fun isDay(): Boolean {
        val sunRiseTime = getSimpleTime(sunRise)
        val sunSetTime = getSimpleTime(sunSet)
        val currentTime = getSimpleTime(System.currentTimeMillis())
        // Both bounds are strict, so the exact sunrise or sunset minute counts as night.
        return sunRiseTime < currentTime && currentTime < sunSetTime
    }

    /**
     * Gives today's date at the given hour and minute in the system time zone, as epoch
     * milliseconds.
     */
    private fun getDefualtTime(hour: Int, minute: Int) = LocalTime.of(hour, minute, 0).let {
        Date.from(LocalDateTime.of(LocalDate.now(), it).atZone(ZoneId.systemDefault()).toInstant()).time
    }

    // Resets year, month and day so that only the time of day is compared
    private fun getSimpleTime(originTime: Long) = Calendar.getInstance().apply {
        timeInMillis = originTime
        set(0, 0, 0)
    }.time.time
}
