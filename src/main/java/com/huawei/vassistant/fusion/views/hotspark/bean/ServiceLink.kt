package com.huawei.vassistant.fusion.views.hotspark.bean

import com.huawei.vassistant.fusion.repository.data.common.DeepLink
import com.huawei.vassistant.fusion.repository.data.common.FaLink

/**
 * ServiceLink
 */
data class ServiceLink(
    val webURL: String?,
    val deepLink: DeepLink?,
    val quickApp: String?,
    val faLink: FaLink?,
    val rpkLink: Any?
)
