/*
 * Defines the Room row for a voice skill and the report data built for it. A skill is built either
 * from plain values or from a VoiceGame. When a game is attached, getColumnExtInfo and
 * createBaseReportData delegate to it; otherwise they fall back to fixed values.
 */
package com.huawei.operationapi.data.voiceskill

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.huawei.operationapi.data.game.VoiceGame
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import java.util.UUID

/**
 * 语音技能数据
 *
 */
@Entity(tableName = "voice_skill")
data class VoiceSkill(
    // 云侧定义的全局唯一标识
    @ColumnInfo(name = "id")
    @PrimaryKey
    val voiceSkillUUID: String,
    val iconUrl: String,
    val text: String,
    val isMoreItem: Boolean = false,
    val createId: Long = UUID.randomUUID().mostSignificantBits
) : BasicReportDataCreator() {
    /**
     * Uses "vassistant" when no game is attached.
     */
    override fun getColumnExtInfo(): String = voiceGame?.getColumnExtInfo() ?: "vassistant"


    /**
     * 关联的游戏数据
     */
    @Ignore
    var voiceGame: VoiceGame? = null

    /**
     * Copies the game's id, icon, skill text, more-item flag and createId. A null game or missing
     * value gives an empty string, false or a fresh random createId.
     */
    constructor(game: VoiceGame?) : this(
        game?.voiceGameUUID ?: "",
        game?.iconUrl ?: "",
        game?.voiceSkillValue ?: "",
        game?.isMoreItem ?: false,
        game?.createId ?: UUID.randomUUID().mostSignificantBits
    ) {
        // voiceGame is @Ignore, so rows read back from the database carry no game and take the
        // fallback paths.
        this.voiceGame = game
    }

    /**
     *当前tab使用的埋点信息
     *bi路由：(reportActivityId-usePage)-reportEventId
     */
    override fun createBaseReportData(): List<ReportData> {
        voiceGame?.let {
            return it.createBaseReportData()
        } ?: run {
            // Without a game, reports one entry with an empty event id. The skill id is used as
            // both service id and content id, and the text as both game name and command.
            val tabButtonSelectedClickReportActivityId = "wonderfulRecommend"
            val tabButtonSelectedClickReportEventId = ""
            val tabButtonSelectedClickUsePage = "vassistant"
            val tabButtonSelectedClickServiceId = voiceSkillUUID
            val tabButtonSelectedClickGameName = text
            val tabButtonSelectedClickCommand = text
            val currentChannel =4
            val nowTime = System.currentTimeMillis()
            return listOf(
                ReportData(
                    tabButtonSelectedClickReportActivityId,
                    tabButtonSelectedClickUsePage,
                    tabButtonSelectedClickServiceId,
                    tabButtonSelectedClickGameName,
                    tabButtonSelectedClickCommand,
                    currentChannel,
                    0,
                    0,
                    tabButtonSelectedClickReportEventId,
                    nowTime,
                    contentId = voiceSkillUUID
                )
            )


        }

    }
}
