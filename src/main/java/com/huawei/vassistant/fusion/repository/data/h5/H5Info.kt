/*
 * Stores one H5 banner as a row of the Room table h5_banner and turns it into reporting data.
 * Every field but the generated h5Id defaults to an empty string. Equality and hashing ignore
 * h5Id, so a stored row equals a newly built copy of the same banner, while toString still shows
 * the id.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportDataCreator
import java.util.Objects

@Entity(tableName = "h5_banner")
data class H5Info(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var h5Id: Long = 0,
    var bannerId: String = "",
    val contentId: String = "",
    val imageUrl: String = "",
    val webUrl: String = "",
    val pageId: String = "",
    val columnId: String = ""
) : ReportDataCreator {

    override fun createBaseReportData(): List<ReportData> {
        // The timestamp is taken on each call, and contentId also goes in as the content id.
        return listOf(ReportData("wonderfulRecommend", "h5", contentId, "", "", 4, 0, 0, "",
            System.currentTimeMillis(), contentId = contentId))
    }

    /**
     * Rows differing only in h5Id, say 1 and 2, compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != javaClass) {
            return false
        }
        other as H5Info
        if (bannerId != other.bannerId) {
            return false
        }
        if (contentId != other.contentId) {
            return false
        }
        if (imageUrl != other.imageUrl) {
            return false
        }
        if (webUrl != other.webUrl) {
            return false
        }
        if (pageId != other.pageId) {
            return false
        }
        if (columnId != other.columnId) {
            return false
        }
        return true
    }

    /**
     * Uses the same six fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(bannerId, contentId, imageUrl, webUrl, pageId, columnId)
    }

    override fun toString(): String {
        return "H5Info(h5Id=$h5Id, bannerId=$bannerId, contentId=$contentId, imageUrl=$imageUrl, webUrl=$webUrl, " +
            "pageId=$pageId, columnId=$columnId)"
    }
}
