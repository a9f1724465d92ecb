/*
 * Carries client version, device id, package name and an Utterance, all nullable.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

data class ExtendInfo(
    val clientVersion: String?,
    val deviceId: String?,
    val prodPkgName: String?,
    val utterance: Utterance?
)
