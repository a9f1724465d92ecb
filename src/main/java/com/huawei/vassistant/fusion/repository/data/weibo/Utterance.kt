/*
 * Wraps one nullable type string, which alone drives equality and hashing.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class Utterance(
    val type: String?
)
