/*
 * Holds nullable client version, device id, product package name and a nested ResponseUtterance.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class ExtendInfo(
    val clientVersion: String?,
    val deviceId: String?,
    val prodPkgName: String?,
    val utterance: ResponseUtterance?
)
