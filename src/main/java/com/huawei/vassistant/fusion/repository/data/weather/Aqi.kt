package com.huawei.vassistant.fusion.repository.data.weather

/**
 * 空气质量，aqivaluetext为质量描述
 */
data class Aqi(
    val aqivaluetext: String?
)
