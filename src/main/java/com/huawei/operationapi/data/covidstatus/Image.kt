/*
 * Holds a nullable image mode together with its image URL string.
 */
package com.huawei.operationapi.data.covidstatus

data class Image(
    val imageMode: String?,
    val url: String?
)
