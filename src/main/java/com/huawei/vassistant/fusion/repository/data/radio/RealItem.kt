/*
 * Wraps one cloud radio item and exposes its nullable fields as non-null values, defaulting to
 * empty strings or zero. Album name and duration read as empty and zero until initData parses
 * contentExInfo as album JSON.
 */
package com.huawei.vassistant.fusion.repository.data.radio

import com.huawei.vassistant.fusion.repository.data.common.Image
import com.huawei.vassistant.fusion.repository.data.common.ServiceLink
import com.huawei.vassistant.fusion.repository.netapi.toDataFromJson
import org.json.JSONObject

data class RealItem(
    val artistName: String?,
    val contentExInfo: String?,
    val contentId: String?,
    val contentName: String?,
    val imageInfo: Image?,
    val link: ServiceLink?
) {
    private var albumName: String? = null
    private var durationMillis: Long? = null

    val title: String
        get() = contentName ?: ""
    val url: String
        get() = link?.deepLink?.url ?: ""
    val photoUrl: String
        get() = imageInfo?.large?.url ?: ""
    val artist: String
        get() = artistName ?: ""
    val album: String
        get() = albumName ?: ""
    val id: String
        get() = contentId ?: ""
    val duration: Long
        get() = durationMillis ?: 0
    val groupType: String
        get() = ""

    /**
     * Without extra info nothing changes; a null fileInfos list leaves duration at zero but still
     * sets albumName.
     */
    fun initData() {
        val s = contentExInfo ?: ""
        if (s.isNotEmpty()) {
            JSONObject(s).toDataFromJson(AlbumInfo::class.java)?.let { info ->
                val fileInfos = info.fileInfos
                // Durations are given in seconds; stored in milliseconds
                val totalSeconds = fileInfos?.sumOf {
                    it?.duration?.toInt() ?: 0
                }?.toLong()

                albumName = info.albumName
                // Example: files of 180 and 240 seconds sum to 420, stored as 420000 milliseconds;
                // entries without a duration add 0.
                durationMillis = totalSeconds?.times(1000)
            }
        }
    }
}
