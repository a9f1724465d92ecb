/*
 * Groups city, district and province as strings, any of which may be null.
 */
package com.huawei.operationapi.data.weather

data class Location(
    val city: String?,
    val district: String?,
    val province: String?
)
