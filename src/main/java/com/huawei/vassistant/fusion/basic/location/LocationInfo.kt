package com.huawei.vassistant.fusion.basic.location

/**
 * 位置信息：省、市、区及经纬度
 */
data class LocationInfo(
    val province: String,
    val city: String,
    val district: String,
    val latitude: String,
    val longitude: String
)
