/*
 * Room entity for one forum column's post card, which is stored as JSON text and parsed into a
 * ForumPostCardEntry when the object is built. It also acts as a report source and produces one
 * report record per row from the card title, extInfo and columnId.
 */
package com.huawei.vassistant.fusion.repository.data.forum

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.service.bean.forum.ForumPostCardEntry
import java.util.Objects

@Entity(tableName = "forum")
data class ForumInfo(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var forumId: Long = 0,
    var columnId: String = "",  // 专题栏目表主键
    var extInfo: String = "",
    var forumPostCardInfo: String = "", // 论坛帖子列表信息
    @ColumnInfo(name = "additions") var additions: MutableMap<*, *> = mutableMapOf<Any, Any>()
) : BasicReportDataCreator() {

    /**
     * Not a column: it is parsed once from forumPostCardInfo at construction and falls back to an
     * empty entry when toData returns null, so later changes to forumPostCardInfo do not update
     * it.
     */
    @Ignore
    val forumPostCardEntry: ForumPostCardEntry =
        forumPostCardInfo.toData(ForumPostCardEntry::class.java) ?: ForumPostCardEntry()

    override fun createBaseReportData(): MutableList<ReportData> {
        // Always returns a single record whose timestamp is taken at call time, so repeated calls
        // differ in that field.
        return arrayListOf(
            ReportData(
                "wonderfulRecommend",
                "forum",
                "",
                forumPostCardEntry.title,
                "",
                4,
                0,
                0,
                extInfo,
                System.currentTimeMillis(),
                owner = columnId,
            )
        )
    }

    override fun getColumnExtInfo(): String {
        return extInfo
    }

    // Identity is defined by the column and the post card content only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ForumInfo
        if (columnId != other.columnId) return false
        if (forumPostCardInfo != other.forumPostCardInfo) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects get equal hash codes;
     * forumId, extInfo and additions do not affect the result.
     */
    override fun hashCode(): Int {
        return Objects.hash(columnId, forumPostCardInfo)
    }
}
