package com.huawei.operationapi.data.radio.type

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.data.radio.RadioDataInterface

/**
 * 收听语音信息
 */
@Entity(tableName = "group_listen_voice")
data class ListenVoiceInfo(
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
        val contentId: String = "",
): RadioDataInterface {
    /**
     * 将 [ListenVoiceInfo] 对象，转换成 [RadioData] 对象
     */
    override fun convertToRadioData(): RadioData {
        // The third argument tags the result "voiceFm", where MorningRadioInfo uses "newsFm".
        // Inside apply the receiver is the new RadioData, whose properties have the same names, so
        // each value must be qualified with this@ListenVoiceInfo; without the qualifier each
        // property would be assigned to itself.
        return RadioData(title, url, "voiceFm").apply {
            album = this@ListenVoiceInfo.album
            photoUrl = this@ListenVoiceInfo.photoUrl
            artist = this@ListenVoiceInfo.artist
            duration = this@ListenVoiceInfo.duration
            id = this@ListenVoiceInfo.id
            columnId = this@ListenVoiceInfo.columnId
            extInfo = this@ListenVoiceInfo.extInfo
            contentId = this@ListenVoiceInfo.contentId
        }
    }

    companion object{
        /**
         * 将 [RadioData] 对象，转换成 [ListenVoiceInfo] 对象
         */
        fun createFromRadioData(radioData: RadioData): ListenVoiceInfo {
            // innerId is left at its default 0, which Room treats as unset, so it assigns a new
            // key on insert. The trailing values are named because innerId sits between id and
            // columnId.
            return ListenVoiceInfo(radioData.title, radioData.url, radioData.photoUrl,
                    radioData.album, radioData.artist, radioData.duration, radioData.id,
                    columnId = radioData.columnId, extInfo = radioData.extInfo, contentId = radioData.contentId)
        }
    }

}
