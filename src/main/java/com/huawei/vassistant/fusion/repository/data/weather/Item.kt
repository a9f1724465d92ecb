/*
 * Groups one weather result from its condition, hourlys, dailys, aqi and city parts, and because
 * each part is nullable, callers null-check every level.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class Item(
    val condition: Condition?,
    val hourlys: Hourly?,
    val aqi: Aqi?,
    val city: City?,
    val dailys: Daily?//每日 日出 日落
)
