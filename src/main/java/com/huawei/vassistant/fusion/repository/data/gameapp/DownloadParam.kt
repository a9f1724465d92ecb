package com.huawei.vassistant.fusion.repository.data.gameapp

/**
 * Game App DownloadParam
 *
 */
data class DownloadParam(
    val detailId: String?,
    val partnerId: String?
)
