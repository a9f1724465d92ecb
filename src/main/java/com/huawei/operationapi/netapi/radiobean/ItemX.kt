/*
 * Holds one content entry as an immutable data class; every property is nullable, and it nests
 * ImageInfo and Link values.
 */
package com.huawei.operationapi.netapi.radiobean

import androidx.annotation.Keep

@Keep
data class ItemX(
    val albumId: String?,
    val artistId: List<Any?>?,
    val artistName: String?,
    val contentExInfo: String?,
    val contentId: String?,
    val contentName: String?,
    val contentType: String?,
    val crowd: String?,
    val deviceTypes: List<String?>?,
    val distDeviceType: String?,
    val imageInfo: ImageInfo?,
    val link: Link?,
    val playable: Boolean?,
    val subTitle: String?,
    val times: String?
)
