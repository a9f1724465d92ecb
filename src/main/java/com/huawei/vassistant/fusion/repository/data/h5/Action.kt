/*
 * Holds the nullable page and column ids of a click target.
 */
package com.huawei.vassistant.fusion.repository.data.h5

data class Action(
    val pageId: String?,
    val columnId: String?
)
