/*
 * Wraps one nullable webURL string, so callers must handle null.
 */
package com.huawei.operationapi.data.weather

data class ComfortLink(
    val webURL: String?
)
