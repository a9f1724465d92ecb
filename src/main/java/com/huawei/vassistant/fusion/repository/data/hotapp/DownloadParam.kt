/*
 * Pairs two nullable identifiers, detailId and partnerId, which are nested inside AppInfo.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

data class DownloadParam(
    val detailId: String?,
    val partnerId: String?
)
