/*
 * BannerInfo is a Room row for the "banner" table that also builds the show and click report
 * payloads it inherits from BasicReportDataCreator. Its click behaviour is worked out from which
 * link fields are non-empty. A lazily resolved native ad takes priority over all of them, so
 * calling resolveNativeAd first changes what reportType, isValid and the report titles return.
 * Extra values are read from the additions map under the KEY_* constants, and each falls back to
 * an empty string or "Operate". Equality and hashing use only five of the fields.
 */
package com.huawei.vassistant.fusion.repository.data.banner

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import java.util.Objects

/**
 * Banner 信息
 */
@Entity(tableName = "banner")
data class BannerInfo(

    /**
     * Banner id(@PrimaryKey)
     */
    @PrimaryKey @ColumnInfo(name = "id") val bannerId: String,

    /**
     * Banner contentId
     */
    val contentId: String,

    /**
     * Banner pageId
     */
    val pageId: String = "",

    /**
     * Banner actionColumnId
     */
    val actionColumnId: String = "",

    /**
     * Banner columnId
     */
    val columnId: String,

    /**
     * Banner image URL
     */
    val imageUrl: String,

    /**
     * Banner 栏目类型，存入 extInfo 列
     */
    @ColumnInfo(name = "extInfo") val columnType: String = "",

    /**
     * Banner webUrl
     */
    val webUrl: String = "",

    /**
     * Banner deepLink
     */
    val deepLink: String = "",

    /**
     * Banner deepLinkPackageName
     */
    val deepLinkPackageName: String = "",

    /**
     * Banner commandKey
     */
    val commandKey: String = "",

    /**
     * Banner commandValue
     */
    val commandValue: String = "",

    /**
     * Banner是否是推广
     */
    val commercialFlag: Boolean = false,

    /**
     * Banner推广内容
     */
    val hagAdContent: String = "",

    /**
     * 是否需要回执
     */
    val needReceipt: Boolean = false,

    /**
     * 推广追踪ID
     */
    val promotionTraceId: String = "",
    /**
     * 活动ID
     */
    val activityId: String = "",
    /**
     * 执行ID
     */
    val actionId: String = "",
    /**
     * 能力id
     */
    val abilityId: String = "",

    /**
     * 预留字段
     */
    val standBy: String = "",
    val corpusId: String = "",
    val videoUrl: String = "",

    val title: String = "",

    /**
     * Banner添加扩展集合
     */
    @ColumnInfo(name = "additions") val additions: Map<*,*> = mutableMapOf<String, Any>()

): BasicReportDataCreator() {

    /**
     * Filled only by resolveNativeAd; once it is non-null, reportType returns BANNER_CLICK_AD_PPS
     * and getReportTitle prefers the ad's title.
     */
    @Transient
    var nativeAd: INativeAd? = null

    /**
     * Set only through the secondary constructors; getHyperlinkType uses it to choose "6" instead
     * of "4" for banners with no link.
     */
    @Transient
    var isMoreItem = false
        private set

    /**
     * The six empty strings fill bannerId, contentId, pageId, actionColumnId, columnId and
     * imageUrl in that order, so the empty imageUrl makes isValid return false for such an item.
     */
    constructor(moreItem: Boolean) : this("","","","","","") {
        isMoreItem = moreItem
    }

    /**
     * The seventh positional argument is columnType, so extInfo here is stored in the "extInfo"
     * column.
     */
    constructor(moreItem: Boolean, extInfo: String) : this("","","","","","", extInfo) {
        isMoreItem = moreItem
    }

    companion object {
        private const val TAG = "BannerInfo"
        private const val REPORT_TAG_PPS = "5"

        /**
         * Codes returned by reportType; the order of its if-chain decides which one wins when
         * several link fields are set.
         */
        const val BANNER_CLICK_UNKONWN = 0
        const val BANNER_CLICK_JUMP_WEB = 1
        const val BANNER_CLICK_JUMP_SECONDARY = 2
        const val BANNER_CLICK_DEEPLINK = 3
        const val BANNER_CLICK_EXECUTE_VOICE_SKILL = 4
        const val BANNER_CLICK_EXECUTE_FA = 5
        const val BANNER_CLICK_AD_PPS = 6
        const val BANNER_CLICK_VIDEO = 7

        /**
         * Keys looked up in additions by the getters below; a missing value or one that is not a
         * String reads as a default.
         */
        const val KEY_CLICK_MONITOR_LINK = "KEY_CLICK_MONITOR_LINK"
        const val KEY_EXPOSURE_MONITOR_LINK = "KEY_EXPOSURE_MONITOR_LINK"
        const val KEY_COMMERCIAL_TYPE = "KEY_COMMERCIAL_TYPE"
        const val KEY_TYPE = "KEY_TYPE"
    }

    /**
     * Banner是否是推广广告
     *
     * @return true：推广广告，false：不是推广广告
     */
    fun isHagAds() = commercialFlag && TextUtils.equals(type, "banner_promotion")

    /**
     * Banner是否有效
     *
     * @return true：有效，false：无效
     */
    fun isValid(): Boolean {
        // The result depends on whether nativeAd has already been resolved. A banner whose only
        // action is a PPS ad counts as valid only after resolveNativeAd succeeds.
        val clickType = reportType
        return imageUrl.isNotEmpty() && clickType != BANNER_CLICK_UNKONWN
    }

    /**
     * 解析成 PPS原生广告
     *
     * @return INativeAd
     */
    fun resolveNativeAd(): INativeAd? {
        // A resolved ad is cached and returned without parsing hagAdContent again.
        if (nativeAd != null) {
            VaLog.debug(TAG, "Already resolveNativeAd")
            return nativeAd
        }
        // Non-commercial banners, or banners with empty content, keep nativeAd null. If the
        // converter returns null, the next call tries again.
        if (commercialFlag && hagAdContent.isNotEmpty()) {
            nativeAd = BannerInfoConverter.resolveNativeAd(hagAdContent)
        }
        return nativeAd
    }

    /**
     * Checked in this order: native ad, video, command, deep link, web URL, then H5 secondary
     * page. For example, a banner with both deepLink and webUrl gives 3, and one with videoUrl and
     * commandValue gives 7.
     */
    val reportType: Int
        get() {
            val type = if (this.nativeAd != null) {
                BANNER_CLICK_AD_PPS
            }
            else if (videoUrl.isNotEmpty()) {
                BANNER_CLICK_VIDEO
            }
            else if (commandValue.isNotEmpty()) {
                BANNER_CLICK_EXECUTE_VOICE_SKILL
            } else if (deepLink.isNotEmpty()) {
                BANNER_CLICK_DEEPLINK
            } else if (webUrl.isNotEmpty()) {
                BANNER_CLICK_JUMP_WEB
            } else if (columnType == "BannerH5" && pageId.isNotEmpty()) {
                BANNER_CLICK_JUMP_SECONDARY
            } else {
                BANNER_CLICK_UNKONWN
            }
            VaLog.d(TAG, "getReportType():$type")
            return type
        }

    /**
     * A String under "extInfo" in additions overrides columnType; any other value type, or no
     * entry, falls back to columnType.
     */
    override fun getColumnExtInfo(): String {
        val extInfo = additions["extInfo"]
        return if (extInfo is String) {
            extInfo
        } else {
            columnType
        }
    }

    val clickMonitorLink: String
        get() {
            val clickMonitorLink = additions[KEY_CLICK_MONITOR_LINK]
            return if (clickMonitorLink is String) {
                clickMonitorLink
            } else {
                ""
            }
        }

    val exposureMonitorLink: String
        get() {
            val exposureMonitorLink = additions[KEY_EXPOSURE_MONITOR_LINK]
            return if (exposureMonitorLink is String) {
                exposureMonitorLink
            } else {
                ""
            }
        }

    val type: String
        get() {
            val type = additions[KEY_TYPE]
            return if (type is String) {
                type
            } else {
                ""
            }
        }

    /**
     * An absent, non-String or empty entry all report as "Operate".
     */
    val commercialTypes: String
        get() {
            val commercialTypes = additions[KEY_COMMERCIAL_TYPE]
            return if (commercialTypes is String) {
                if (TextUtils.isEmpty(commercialTypes) ) {
                    "Operate"
                } else {
                    commercialTypes
                }
            } else {
                "Operate"
            }
        }

    /**
     * Uses its own order, separate from reportType: deep link "1", web or H5 page "2", otherwise
     * "6" or "4". A banner with only commandValue therefore reports "4" here while reportType
     * gives 4 as well, and a video-only banner also gets "4".
     */
    private fun getHyperlinkType(): String {
        return if (deepLink.isNotEmpty()) {
            "1"
        } else if (webUrl.isNotEmpty() || (columnType == "BannerH5" && pageId.isNotEmpty())) {
            "2"
        } else {
            if (isMoreItem) {
                "6"
            } else {
                "4"
            }
        }
    }

    /**
     * For columnType "Skill" the item id slot carries contentId instead of bannerId;
     * getColumnExtInfo fills both the column slot and the later extInfo slot.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "wonderfulRecommend",
                getColumnExtInfo(),
                if (columnType == "Skill") contentId else bannerId,
                getReportTitle(), getReportTitle(), 4, 0, 0, getColumnExtInfo(), System.currentTimeMillis(),
                entrance = contentId,
                tplId = corpusId,
                keyWord = commandKey,
                designId = columnId,
                commercialMonitor = exposureMonitorLink,
                clickMonitor = clickMonitorLink,
                activityId = activityId,
                comDeliverySrc = commercialTypes
            )
        )
    }

    /**
     * Returns the ad title when one is resolved and non-empty, otherwise commandValue.
     */
    private fun getReportTitle(): String {
        var title = nativeAd?.title
        if (title.isNullOrEmpty()) {
            title = commandValue
        }
        return title
    }

    override fun createClickReportData(clickType: String, viewId: String): List<BasicClickReportData> {
        // Works on a deep copy, so columnIndex, hyperlinkType and operInfo added here are not
        // written into the object initContextInfo returned.
        val infoData = initContextInfo().deepCopy()
        infoData.addProperty("columnIndex", CommonReportCache.getColumnRank(abilityId, columnId))
        infoData.addProperty("hyperlinkType", getHyperlinkType())
        // 叠加 操作信息
        val operInfo = if ((infoData.get("operInfo"))?.isJsonObject == true) {
            infoData.get("operInfo").asJsonObject
        } else {
            JsonObject()
        }
        // An existing operInfo object is extended in place, with these keys overwriting any of the
        // same name. A missing or non-object operInfo is replaced by a fresh object.
        operInfo.addProperty("operateContentId", contentId)
        operInfo.addProperty("operateActivityId", activityId)
        operInfo.addProperty("operateCorpus", corpusId)
        operInfo.addProperty("operateCmdKey", commandKey)
        operInfo.addProperty("operateColumnId", columnId)
        operInfo.addProperty("colType", CommonReportCache.getDisplayType(columnType))
        operInfo.addProperty("deliverySrc", commercialTypes)
        infoData.add("operInfo", operInfo)

        // The JSON is stored on the inherited clickReportData before the super call produces the
        // returned list.
        clickReportData.contextInfo = Gson().toJson(infoData)
        return super.createClickReportData(clickType, viewId)
    }

    override fun createShowReportData(): List<BasicShowReportData> {
        // Unlike the click path, this edits the object from initContextInfo directly and adds no
        // hyperlinkType.
        val infoData = initContextInfo()
        infoData.addProperty("columnIndex", CommonReportCache.getColumnRank(abilityId, columnId))
        // 叠加 操作信息
        val operInfo = if ((infoData.get("operInfo"))?.isJsonObject == true) {
            infoData.get("operInfo").asJsonObject
        } else {
            JsonObject()
        }
        operInfo.addProperty("operateContentId", contentId)
        operInfo.addProperty("operateActivityId", activityId)
        operInfo.addProperty("operateCorpus", corpusId)
        operInfo.addProperty("operateCmdKey", commandKey)
        operInfo.addProperty("operateColumnId", columnId)
        operInfo.addProperty("colType", CommonReportCache.getDisplayType(columnType))
        operInfo.addProperty("deliverySrc", commercialTypes)
        infoData.add("operInfo", operInfo)

        // The context string is set on the inherited showReportData before delegating to super.
        showReportData.contextInfo = Gson().toJson(infoData)
        return super.createShowReportData()
    }

    /**
     * 重写equals
     *
     * @param other Object
     */
    override fun equals(other: Any?): Boolean {
        // Only bannerId, imageUrl, deepLink, webUrl and commandValue are compared. Two banners
        // that differ only in title, columnType or additions are equal.
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as BannerInfo

        if (bannerId != other.bannerId) {
            return false
        }
        if (imageUrl != other.imageUrl) {
            return false
        }
        if (deepLink != other.deepLink) {
            return false
        }
        if (webUrl != other.webUrl) {
            return false
        }
        if (commandValue != other.commandValue) {
            return false
        }

        return true
    }

    /**
     * 重写hashCode值
     *
     * @return 返回值
     */
    override fun hashCode(): Int {
        // Hashes the same five fields equals compares, so equal banners share a hash code.
        return Objects.hash(bannerId, imageUrl, deepLink, webUrl, commandValue)
    }
}
