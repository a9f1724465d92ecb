/*
 * Album record with a nullable name and a nullable list of FileInfo.
 */
package com.huawei.vassistant.fusion.repository.data.radio

data class AlbumInfo(
    val albumName: String?,
    val fileInfos: List<FileInfo>?
)
