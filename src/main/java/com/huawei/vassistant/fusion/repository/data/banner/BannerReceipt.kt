package com.huawei.vassistant.fusion.repository.data.banner

/**
 * banner 回执
 */
data class BannerReceipt(
    val activityId: String?,
    val receiptType: String,
    val actionType: String,
    val linkType: String?,
    val abilityId: String?,
    val actionId: String?,
    val promotionTraceId: String?,
    var ts: Long,
    var exposureArea: Float,
    var exposureDuration: Long
)
