/*
 * Holds a nullable list of type and URL entries, each checkable with isValid.
 */
package com.huawei.vassistant.fusion.repository.data.config

data class WeatherConfigCloudData(
    val weatherUrl: List<WeaherConfigCloudItem>?,
)
