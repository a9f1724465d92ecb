package com.huawei.operationapi.data.weibo

/**
 * Utterance
 *
 */
data class Utterance(
    val type: String?
)
