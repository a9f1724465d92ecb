/*
 * Default sunrise hour and sunset hour and minute, on a 24-hour clock.
 */
package com.huawei.vassistant.fusion.repository.data.weather

object WeatherConstants {
    val DEFAULT_SUN_RISE_HOUR = 6
    val DEFAULT_SUN_SET_HOUR = 18
    val DEFAULT_SUN_SET_MINUTE = 30
}
