/*
 * Pairs nullable text with a nullable type string, so either may be absent.
 */
package com.huawei.operationapi.data.covidstatus

data class Speech(
    val text: String?,
    val type: String?
)
