/*
 * Holds nullable file details as strings, so duration and fileSize need parsing before arithmetic.
 */
package com.huawei.operationapi.netapi.radiobean

data class FileInfo(
    val download: String?,
    val drm: String?,
    val duration: String?,
    val fileSize: String?,
    val format: String?,
    val quality: String?,
    val streaming: String?
)
