/*
 * Maps a recommended-music entry between RadioData and a row of the Room table
 * group_recommended_music. createFromRadioData builds a row with innerId left at 0, so Room
 * assigns the key on insert. convertToRadioData rebuilds a RadioData tagged "musicFm" and drops
 * innerId.
 */
package com.huawei.operationapi.data.radio.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.data.radio.RadioDataInterface

/**
 * RecommendedMusicInfo类。
 */
@Entity(tableName = "group_recommended_music")
data class RecommendedMusicInfo(
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "photoUrl")
    val photoUrl: String,
    @ColumnInfo(name = "album")
    val album: String,
    @ColumnInfo(name = "artist")
    val artist: String,
    @ColumnInfo(name = "duration")
    val duration: Long,
    @ColumnInfo(name = "id")
    val id: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "innerId")
    var innerId: Long = 0,
    val columnId: String,
    val extInfo: String = "",
    val contentId: String = ""
) : RadioDataInterface {
    override fun convertToRadioData(): RadioData {
        // The fixed "musicFm" tag is the only value here that is not copied from a field.
        return RadioData(title, url, "musicFm").apply {
            // The qualified this@ is required because inside apply the bare names resolve to the
            // RadioData's own properties, so album = album would assign a field to itself.
            album = this@RecommendedMusicInfo.album
            photoUrl = this@RecommendedMusicInfo.photoUrl
            artist = this@RecommendedMusicInfo.artist
            duration = this@RecommendedMusicInfo.duration
            id = this@RecommendedMusicInfo.id
            columnId = this@RecommendedMusicInfo.columnId
            extInfo = this@RecommendedMusicInfo.extInfo
            contentId = this@RecommendedMusicInfo.contentId
        }
    }

    companion object {
        /**
         * 由RadioData创建RecommendedMusicInfo。
         */
        fun createFromRadioData(radioData: RadioData): RecommendedMusicInfo {
            // Leading arguments are positional and must follow the constructor order. columnId,
            // extInfo and contentId have no @ColumnInfo, so Room names their columns after the
            // fields.
            return RecommendedMusicInfo(
                radioData.title,
                radioData.url,
                radioData.photoUrl,
                radioData.album,
                radioData.artist,
                radioData.duration,
                radioData.id,
                columnId = radioData.columnId,
                extInfo = radioData.extInfo,
                contentId = radioData.contentId
            )
        }
    }
}
