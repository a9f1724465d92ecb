/*
 * Room entity for the dora_recommend table that holds one recommendation card and also builds
 * report payloads through BasicReportDataCreator. createBaseReportData fills the base ReportData
 * from the card's own fields. createClickReportData and createShowReportData each build a context
 * object that carries the card's column rank, store it on the inherited report data, and then
 * delegate to the superclass. Equality and hashing are written by hand and include the executed
 * flag, which is declared outside the constructor.
 */
package com.huawei.vassistant.fusion.repository.data.dora

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import java.util.Objects
import java.util.UUID

/**
 * dora recommend
 */
@Entity(tableName = "dora_recommend")
data class DoraRecommend(
    @ColumnInfo(name = "id")
    @PrimaryKey
    val cardId: String,
    val cardType: String,
    val cardVersion: Int = 0,
    val manualVaId: String = "",
    val title: String = "",
    val description: String = "",
    val pictureUrl: String = "",
    val createId: Long = UUID.randomUUID().mostSignificantBits,
    val columnId: String = ""
) : BasicReportDataCreator() {

    /**
     * This is declared outside the primary constructor, so the data-class copy, toString and
     * componentN functions ignore it; copy() resets it to false. Only the hand-written equals and
     * hashCode below take it into account.
     */
    @Transient var executed: Boolean = false

    /**
     * Returns true only for an exact, case-sensitive match with TYPE_SCENE, so discovery and more
     * cards return false.
     */
    fun isSceneCard(): Boolean {
        return this.cardType == TYPE_SCENE
    }

    /**
     * Returns the same fixed label for every card, whatever its type or column.
     */
    override fun getColumnExtInfo(): String {
        return "DuoLa"
    }

    /**
     * Builds a fresh context object and adds columnIndex, the CommonReportCache rank of this
     * columnId under the smartHome key. It serialises the object with toJson2 and assigns it to
     * the inherited clickReportData before calling super, so the superclass sees the new
     * contextInfo.
     */
    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        val extInfo = initContextInfo()
        extInfo.addProperty(
            "columnIndex",
            CommonReportCache.getColumnRank("smartHome", this.columnId)
        )
        clickReportData.contextInfo = extInfo.toJson2()
        return super.createClickReportData(clickType, viewId)
    }

    /**
     * Follows the same steps as the click path but writes the context onto showReportData; if the
     * context fields change, both paths must change together.
     */
    override fun createShowReportData(): List<BasicShowReportData> {
        val extInfo = initContextInfo()
        extInfo.addProperty(
            "columnIndex",
            CommonReportCache.getColumnRank("smartHome", this.columnId)
        )
        showReportData.contextInfo = extInfo.toJson2()
        return super.createShowReportData()
    }

    /**
     * Returns a one-element list. contentId and subjectId both carry cardId, columnId is passed as
     * columnIndex, contentSource and both positions are fixed values, and time is read at each
     * call.
     */
    override fun createBaseReportData(): MutableList<ReportData> {
        return mutableListOf(ReportData("serviceRecommend",
            "smartHome",
            contentId = this.cardId,
            contentName = this.title,
            contentDesc = this.description,
            contentSource = 2,
            cardPosition = 0,
            position = 0,
            tag = "DuoLa",
            time = System.currentTimeMillis(),
            subjectId = cardId, columnIndex = columnId))
    }

    /**
     * Compares every constructor property and then executed. The exact-class check means an
     * instance of a subclass never equals a DoraRecommend.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (DoraRecommend::class.java != other?.javaClass) {
            return false
        }
        other as DoraRecommend
        if (cardId != other.cardId) {
            return false
        }
        if (cardType != other.cardType) {
            return false
        }
        if (cardVersion != other.cardVersion) {
            return false
        }
        if (manualVaId != other.manualVaId) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (pictureUrl != other.pictureUrl) {
            return false
        }
        if (createId != other.createId) {
            return false
        }
        if (columnId != other.columnId) {
            return false
        }
        return executed == other.executed
    }

    /**
     * Hashes the same ten values that equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(cardId, cardType, cardVersion, manualVaId, title, description, pictureUrl, createId,
            columnId, executed)
    }

    /**
     * TYPE_SCENE and TYPE_DISCOVERY are the cardType values that DoraRecommendConverter writes,
     * and isSceneCard tests against TYPE_SCENE.
     */
    companion object {
        const val TYPE_SCENE = "SceneCard"
        const val TYPE_DISCOVERY = "DiscoveryCard"
        const val TYPE_MORE = "MoreCard"
        private const val TAG_SCENE = "3"
        private const val TAG_DISCOVERY = "4"
    }
}
