/*
 * Holds one result entry with nested items, follow-up intents and a link action.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class Item(
    val exactResult: String?,
    val followUpIntent: List<FollowUpIntent>?,
    val itemType: String?,
    val items: List<ItemX>?,
    val linkAction: LinkAction?,
    val totalCount: String?
)
