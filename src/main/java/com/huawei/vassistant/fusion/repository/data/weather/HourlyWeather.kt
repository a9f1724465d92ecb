/*
 * Holds one hourly entry, whose only field is an optional MobileLink.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class HourlyWeather(
        val mobileLink: MobileLink?//天气网页链接
)
