/*
 * Room entity for rows of the group_morning_radio table, mapped to and from RadioData the same way
 * as ListenVoiceInfo but tagged "newsFm" and with no contentId column.
 */
package com.huawei.operationapi.data.radio.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.data.radio.RadioDataInterface

/**
 * 早间电台信息
 */
@Entity(tableName = "group_morning_radio")
data class MorningRadioInfo(
        @ColumnInfo(name = "title") val title: String,
        @ColumnInfo(name = "url") val url: String,
        @ColumnInfo(name = "photoUrl") val photoUrl: String,
        @ColumnInfo(name = "album") val album: String,
        @ColumnInfo(name = "artist") val artist: String,
        @ColumnInfo(name = "duration") val duration: Long,
        @ColumnInfo(name = "id") val id: String,

        // 自增主键
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "innerId") var innerId: Long = 0,

        val columnId : String,

        val extInfo : String = "",
): RadioDataInterface {
    /**
     * 将 [MorningRadioInfo] 对象，转换成 [RadioData] 对象
     */
    override fun convertToRadioData(): RadioData {
        // The this@MorningRadioInfo qualifier is required because inside apply the receiver is the
        // new RadioData with identically named properties. contentId is not set here, so it stays
        // as RadioData initialises it.
        return RadioData(title, url, "newsFm").apply {
            album = this@MorningRadioInfo.album
            photoUrl = this@MorningRadioInfo.photoUrl
            artist = this@MorningRadioInfo.artist
            duration = this@MorningRadioInfo.duration
            id = this@MorningRadioInfo.id
            columnId = this@MorningRadioInfo.columnId
            extInfo = this@MorningRadioInfo.extInfo
        }
    }

    companion object{
        /**
         * 将 [RadioData] 对象，转换成 [MorningRadioInfo] 对象
         */
        fun createFromRadioData(radioData: RadioData): MorningRadioInfo {
            // Named arguments skip innerId, which stays 0 so Room generates a key on insert.
            // radioData.contentId has no property in this entity and is not copied.
            return MorningRadioInfo(radioData.title, radioData.url, radioData.photoUrl,
                    radioData.album, radioData.artist, radioData.duration, radioData.id,
                    columnId = radioData.columnId, extInfo = radioData.extInfo)
        }
    }

}
