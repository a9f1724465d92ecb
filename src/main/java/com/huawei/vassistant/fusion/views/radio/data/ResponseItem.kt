/*
 * Pairs a nullable result code with a nullable ttsText string.
 */
package com.huawei.vassistant.fusion.views.radio.data

data class ResponseItem(
    val resultCode: String?,
    val ttsText: String?
)
