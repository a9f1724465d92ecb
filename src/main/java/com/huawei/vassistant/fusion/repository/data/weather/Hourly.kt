/*
 * Wraps the nullable list of HourlyWeather entries, so callers must null-check it before
 * iterating.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class Hourly(
    val hourlyweathers: List<HourlyWeather>?//逐小时天气列表
)
