/*
 * Wraps one nullable VideoPlayer, which callers must check before use.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class DetailUrl(
    val videoPlayer: VideoPlayer?
)
