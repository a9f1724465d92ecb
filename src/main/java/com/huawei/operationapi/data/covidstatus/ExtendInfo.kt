/*
 * Holds nullable client and device details together with an optional Utterance.
 */
package com.huawei.operationapi.data.covidstatus

data class ExtendInfo(
    val clientVersion: String?,
    val deviceId: String?,
    val prodPkgName: String?,
    val utterance: Utterance?
)
