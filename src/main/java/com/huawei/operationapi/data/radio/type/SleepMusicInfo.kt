/*
 * Holds one sleep-music entry as a row of the Room table group_sleep_music and converts it to and
 * from RadioData. Its fields and mapping match RecommendedMusicInfo except for the table and the
 * "sleepMusicFm" tag. Rows made by createFromRadioData carry innerId 0, which autoGenerate
 * replaces with a new key when Room inserts them.
 */
package com.huawei.operationapi.data.radio.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.data.radio.RadioDataInterface

/**
 * SleepMusicInfo类。
 */
@Entity(tableName = "group_sleep_music")
data class SleepMusicInfo(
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
        // innerId is not carried into the RadioData, so a row's key is lost on conversion, and a
        // RadioData converted back gets innerId 0 again.
        return RadioData(title, url, "sleepMusicFm").apply {
            album = this@SleepMusicInfo.album
            photoUrl = this@SleepMusicInfo.photoUrl
            artist = this@SleepMusicInfo.artist
            duration = this@SleepMusicInfo.duration
            id = this@SleepMusicInfo.id
            columnId = this@SleepMusicInfo.columnId
            extInfo = this@SleepMusicInfo.extInfo
            contentId = this@SleepMusicInfo.contentId
        }
    }

    companion object {
        /**
         * 由RadioData创建SleepMusicInfo。
         */
        fun createFromRadioData(radioData: RadioData): SleepMusicInfo {
            // Positional arguments must stay in constructor order. Swapping photoUrl, album or
            // artist would still compile, since all of them are String.
            return SleepMusicInfo(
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
