/*
 * Wraps an optional Small image, whose url is also nullable.
 */
package com.huawei.operationapi.data.game

data class BannerImage(
    val small: Small?
)
