/*
 * Holds a condition's cnweatherid and temperature as Float and its updatetime as Long, all of them
 * nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class Condition(
    val cnweatherid: Float?,
    val temperature: Float?,
    val updatetime: Long?
)
