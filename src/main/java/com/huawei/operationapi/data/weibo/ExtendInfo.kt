/*
 * Combines clientVersion, deviceId and prodPkgName strings with a nullable Utterance.
 */
package com.huawei.operationapi.data.weibo

data class ExtendInfo(
    val clientVersion: String?,
    val deviceId: String?,
    val prodPkgName: String?,
    val utterance: Utterance?
)
