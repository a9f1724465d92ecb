/*
 * News entry that pairs an optional title with an optional voice URL.
 */
package com.huawei.vassistant.fusion.repository.data.radio

data class NewsInfo(
    val title: String?,
    val voiceUrl: String?
)
