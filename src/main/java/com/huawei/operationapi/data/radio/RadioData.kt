/*
 * Shared audio item. Only title, url and groupType take part in the data class equals, hashCode
 * and toString; the body vars are left out.
 */
package com.huawei.operationapi.data.radio

/**
 * 公共的音频数据类
 */
data class RadioData(
    val title: String,
    val url: String,
    val groupType: GroupType,
) {
    var duration: Long = 0L
    var photoUrl: String = ""
    var album: String = ""
    var artist: String = ""
    var id: String = ""
}
