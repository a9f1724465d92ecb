/*
 * Holds a nullable video URL and name, and data-class equality compares both fields.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

data class VideoPlayer (
        val url: String?,
        val videoName: String?
)
