package com.huawei.operationapi.data.banner

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.operationapi.reportapi.ReportDataCreator
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfoConverter
import java.util.Objects

/**
 * 端侧Banner数据bean
 *
 */
@Entity(tableName = "banner")
data class BannerInfo(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var bannerId: Long = 0L,
    val cloudBannerId: String,
    val imageUrl: String,
    val deepLink: String,
    val deepLinkPackageName: String,
    val webUrl: String,
    val commercialFlag: Boolean? = false,
    val hagAdContent: String? = "",
    val voiceSkillValue: String? = ""
) : ReportDataCreator {
    /**
     * Click target codes from which getReportType picks one.
     */
    companion object {
        private const val TAG = "BannerInfo"
        // Banner 上报点击目标类型
        // 跳转url
        const val BANNER_CLICK_JUMP_WEB = 1
        // 二跳（暂定）
        const val BANNER_CLICK_JUMP_SECONDARY = 2
        // 唤起deepLink
        const val BANNER_CLICK_DEEPLINK = 3
        // 执行技能值
        const val BANNER_CLICK_EXECUTE_VOICE_SKILL = 4
        // 执行快应用跳转
        const val BANNER_CLICK_EXECUTE_FA = 5
        // 执行pps的点击响应
        const val BANNER_CLICK_AD_PPS = 6
        /**
         * Report tag written into the report record only while a native ad is attached.
         */
        const val REPORT_TAG_PPS = "5"
    }
    /**
     * Room skips this field, so a banner read back from the table has no ad until resolveNativeAd
     * sets it.
     */
    @Ignore
    var nativeAd: INativeAd? = null

    /**
     * Builds a single record whose title and tag reflect nativeAd at call time, stamped with the
     * current clock time.
     */
    override fun createBaseReportData(): List<ReportData> {
        return listOf(
            ReportData(
                "wonderfulRecommend",
                "banner",
                cloudBannerId,
                getReportTitle(),
                "",
                4,
                0,
                0,
                getReportTag(),
                System.currentTimeMillis(),
                item = cloudBannerId
            )
        )
    }

    /**
     * Empty when no ad is attached or the ad has no title.
     */
    private fun getReportTitle() : String {
        return if (nativeAd != null) {
            nativeAd?.title ?: ""
        } else {
            ""
        }
    }

    private fun getReportTag(): String {
        return if (nativeAd != null) {
            REPORT_TAG_PPS
        } else {
            ""
        }
    }

    /**
     * Only five content fields count, so two rows that differ only in bannerId, package name,
     * commercial flag, ad content or attached ad are equal; hashCode hashes the same five fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BannerInfo
        if (cloudBannerId != other.cloudBannerId) return false
        if (imageUrl != other.imageUrl) return false
        if (deepLink != other.deepLink) return false
        if (webUrl != other.webUrl) return false
        if (voiceSkillValue != other.voiceSkillValue) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(cloudBannerId, imageUrl, deepLink, webUrl, voiceSkillValue)
    }

    /**
     * Checks in a fixed order: ad, voice skill, deep link, web URL, then 5. A banner with
     * voiceSkillValue "x" and a non-empty deepLink yields 4.
     */
    fun getReportType(): Int {
        return if (nativeAd != null) {
            BANNER_CLICK_AD_PPS
        } else if (!voiceSkillValue.isNullOrEmpty()) {
            BANNER_CLICK_EXECUTE_VOICE_SKILL
        } else if (deepLink.isNotEmpty()) {
            BANNER_CLICK_DEEPLINK
        } else if (webUrl.isNotEmpty()) {
            BANNER_CLICK_JUMP_WEB
        } else {
            BANNER_CLICK_EXECUTE_FA
        }
    }

    /**
     * Parses only when commercialFlag is true and hagAdContent is non-empty. A set ad is cached
     * for later calls, while a null result lets the next call try again.
     */
    fun resolveNativeAd(): INativeAd? {
        if (nativeAd == null) {
            if (commercialFlag == true && !hagAdContent.isNullOrEmpty()) {
                nativeAd = BannerInfoConverter.resolveNativeAd(
                    hagAdContent
                )
            }
            return nativeAd
        } else {
            VaLog.debug(TAG, "Already resolveNativeAd")
            return nativeAd
        }
    }
}
