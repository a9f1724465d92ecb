/*
 * Holds one daily entry with two nullable Long values, sunRise and sunSet.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class DailyWeather(
        val sunRise: Long?, //日出
        val sunSet: Long?   //日落
        )
