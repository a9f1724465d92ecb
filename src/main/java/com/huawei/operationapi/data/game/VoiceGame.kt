/*
 * Stores one voice game as a Room row in table voice_game, keyed by voiceGameUUID in column id,
 * and turns it into one report record through the BasicReportDataCreator overrides. Report title
 * and content both come from voiceSkillValue. Unless passed in, createId takes the high 64 bits of
 * a fresh random UUID, so each construction gets its own value.
 */
package com.huawei.operationapi.data.game

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import java.util.UUID

@Entity(tableName = "voice_game")
data class VoiceGame(
    @PrimaryKey @ColumnInfo(name = "id") val voiceGameUUID: String,
    val iconUrl: String,
    val voiceSkillValue: String,
    val deepLink: String,
    val deepLinkPackageName: String,
    val webUrl: String,
    val isMoreItem: Boolean = false,
    val createId: Long = UUID.randomUUID().mostSignificantBits
) : BasicReportDataCreator() {
    override fun getColumnExtInfo(): String = "game"

    private fun getReportTitle(): String {
        return voiceSkillValue
    }

    private fun getReportContent(): String {
        return voiceSkillValue
    }

    /**
     * Returns a one-element list; the timestamp is read on each call, so repeated calls give
     * records with different times, and the UUID is reused as the cold-start composition id.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "wonderfulRecommend",
                "game",
                voiceGameUUID,
                getReportTitle(),
                getReportContent(),
                4,
                0,
                0,
                "",
                System.currentTimeMillis(),
                coldSartCompositionId = voiceGameUUID,
            )
        )
    }
}
