/*
 * Holds one weather reading in which every field is nullable, including the nested Location,
 * ComfortLink and MobileLink, so readers must null-check each value before use.
 */
package com.huawei.operationapi.data.weather

data class WeatherCloudBean(
    val aqiValue: String?,
    val cnweatherid: Int?,
    val comfortLink: ComfortLink?,
    val dynamicUrl: String?,
    val humidity: String?,
    val location: Location?,
    val mobileLink: MobileLink?,
    val originCnWeatherId: Int?,
    val originWeatherId: Int?,
    val realfeel: Float?,
    val temperature: Float?,
    val uVIndex: Long?,
    val uVIndexText: String?,
    val updatetime: Long?,
    val weatherid: Int?,
    val hourlyWebUrl: String?
)
