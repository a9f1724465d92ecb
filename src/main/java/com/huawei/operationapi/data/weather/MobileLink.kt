/*
 * Wraps one nullable webURL string, with the same shape as ComfortLink.
 */
package com.huawei.operationapi.data.weather

data class MobileLink(
    val webURL: String?
)
