package com.huawei.vassistant.fusion.repository.data.common

/**
 * HAG类型
 * @param url        表示AGC分发广告服务接口返回的图片链接
 */
data class HagImage(
    val url: String?,
)
