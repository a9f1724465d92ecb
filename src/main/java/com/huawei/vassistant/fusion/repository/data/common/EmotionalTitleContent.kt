package com.huawei.vassistant.fusion.repository.data.common

/**
 * EmotionalTitleContent
 */
data class EmotionalTitleContent(
    val contentId: String?,
    val title: String?,
    val type: String?,
    val applyTime: String?,
    val expiredTime: String?,
    val timeSlot: String?,
    val weatherType: String?,
    val broadcastMessage: String?
)
