/*
 * Wraps a nullable list of DailyWeather entries, so callers check both the list and each entry.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class Daily(
    val dailyweathers: List<DailyWeather>?
)
