/*
 * Turns a JSON banner response into a list of BannerInfo for one column, and drops any entry that
 * lacks a content id or banner id. convert parses the JSON into a BannerCloudBean and passes each
 * non-null item to convertBannerInfo. That method takes one of two paths. A commercial item with
 * ad content is built from the first image of the first parsed native ad. Any other item takes its
 * image, deep link, web link and command from its own fields with fallbacks, and must then pass
 * isValid. Each result carries the map from cloneMap, to which keys for the monitor links,
 * commercial type and type are added.
 */
package com.huawei.vassistant.fusion.repository.data.banner

import android.text.TextUtils
import com.huawei.openalliance.ad.inter.data.INativeAd
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData

/**
 * BannerInfo数据转换器
 */
class BannerInfoConverter(private val columnId: String) : BaseConverter {
    companion object {
        private const val TAG = "BannerInfoConverter"

        /**
         * 获取INativeAd带的第一张图片
         */
        fun INativeAd.getImgUrl(): String {
            // Only the first image entry is read, and the result is an empty string when there are
            // no images or that entry or its url is null.
            var imgUrl = ""
            val infoList = this.imageInfos
            if (!infoList.isNullOrEmpty()) {
                imgUrl = infoList[0]?.url ?: ""
            }
            return imgUrl
        }

        /**
         * Returns the first ad parsed from the content, or null when the content is empty or
         * parsing gives null or an empty list.
         */
        fun resolveNativeAd(hagAdContent: String): INativeAd? {
            if (hagAdContent.isNotEmpty()) {
                AppUtil.parseNativeAds(hagAdContent)?.let {
                    if (it.isNotEmpty()) {
                        return it[0]
                    }
                }
            }
            return null
        }
    }

    /**
     * Built only when getRepository is first called, and bound to this converter's columnId.
     */
    private val bannerRepository by lazy { BannerRepository(columnId) }

    /**
     * 获取banner信息
     * @param json api返回的json串
     */
    override suspend fun convert(json: String, additions: Map<*, *>?): List<BannerInfo> {
        VaLog.debug(TAG, "convert:$json")
        // An empty columnId yields no banners at all, since Skill banner ids are built from it.
        if (columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return emptyList()
        }
        val bannerCloudBean = json.toData(BannerCloudBean::class.java)
        if (bannerCloudBean == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return emptyList()
        }
        // Null items are skipped and items rejected by convertBannerInfo are dropped, so the list
        // can be shorter than the response.
        return bannerCloudBean.mapNotNull { it?.let { convertBannerInfo(it, additions) } }
    }

    private fun convertBannerInfo(it: BannerCloudBeanItem, additions: Map<*, *>?): BannerInfo? {
        val contentId = it.contentId.orEmpty()
        val clickAction = it.clickAction
        if (contentId.isEmpty()) {
            VaLog.i(TAG, "convertBannerInfo fail:Drop no contentId data")
            return null
        }
        additions?.get("extInfo")?.toString()
        val columnType = additions?.get("columnType")?.toString().orEmpty()
        // For a Skill column the id is contentId followed by columnId, so "c1" and "col9" give
        // "c1col9". Other column types use the item's own bannerId, and an empty one drops the
        // item below.
        val bannerId = if (columnType == "Skill") contentId + columnId else (it.bannerId ?: "")
        if (bannerId.isEmpty()) {
            VaLog.i(TAG, "convertBannerInfo fail:Drop no bannerId data")
            return null
        }
        val commercialFlag = it.commercialFlag ?: false
        val hagAdContent = it.hagAdContent ?: ""
        val needReceipt = it.needReceipt ?: false
        val promotionTraceId = it.promotionTraceId ?: ""
        val activityId = it.activityId ?: ""
        val actionId = it.actionId ?: ""
        val abilityId = it.abilityId ?: ""
        val exposureMonitorLink = it.exposureMonitorLink ?: ""
        val clickMonitorLink = it.clickMonitorLink ?: ""
        val commercialType = it.commercialType ?: ""
        val type = it.type ?: ""
        val resultAdditions = cloneMap(additions)
        // Both monitor links are stored whenever either one is set, so one of the two may be an
        // empty string.
        if (exposureMonitorLink.isNotEmpty() || clickMonitorLink.isNotEmpty()) {
            resultAdditions["KEY_EXPOSURE_MONITOR_LINK"] = exposureMonitorLink
            resultAdditions["KEY_CLICK_MONITOR_LINK"] = clickMonitorLink
        }
        resultAdditions["KEY_COMMERCIAL_TYPE"] = commercialType
        resultAdditions["KEY_TYPE"] = type
        // On the commercial path the banner exists only if the ad content parses to an ad with an
        // image. Otherwise null is returned, and the non-commercial fields are never consulted.
        if (commercialFlag && hagAdContent.isNotEmpty()) {
            val imgUrl = resolveNativeAd(hagAdContent)?.getImgUrl() ?: ""
            if (imgUrl.isNotEmpty()) {
                val pageId = clickAction?.action?.pageId ?: ""
                // This local shadows the property; this.columnId is passed separately as the
                // owning column.
                val columnId = clickAction?.action?.columnId ?: ""
                return BannerInfo(
                    bannerId, contentId, pageId, columnId, this.columnId, imgUrl, columnType,
                    commandKey = clickAction?.action?.commandKey ?: "",
                    commercialFlag = commercialFlag, hagAdContent = hagAdContent,
                    needReceipt = needReceipt, promotionTraceId = promotionTraceId,
                    activityId = activityId, actionId = actionId, abilityId = abilityId,
                    corpusId = it.corpusId ?: "", additions = resultAdditions
                )
            }
            return null
        }
        // The image falls back from the small bannerImage to icon, then to image.
        val imgUrl = it.bannerImage?.small?.url ?: it.icon?.url ?: it.image?.url ?: ""
        val videoUrl = it.bannerImage?.small?.videoUrl ?: ""
        val title = it.title ?: ""
        // A deep link from serviceLink takes precedence over the one in clickAction.
        val deepLinkUrl = it.serviceLink?.deepLink?.url ?: it.clickAction?.action?.deepLink?.url ?: ""
        val appPackage = it.serviceLink?.deepLink?.appPackage
            ?: it.clickAction?.action?.deepLink?.appPackage ?: ""
        val linkUrl = getUrl(it) ?: ""
        // The action's commandValue is used first, and the item's corpus only when that is null.
        val command = it.clickAction?.action?.commandValue ?: (it.corpus ?: "")
        val pageId = it.clickAction?.action?.pageId ?: ""
        val columnId = it.clickAction?.action?.columnId ?: ""
        val action = it.clickAction?.action?.commandKey ?: ""

        val bannerInfo = BannerInfo(
            bannerId, contentId, pageId, columnId, this.columnId, imgUrl, columnType,
            linkUrl, deepLinkUrl, appPackage, action, command,
            commercialFlag = commercialFlag, needReceipt = needReceipt,
            promotionTraceId = promotionTraceId, activityId = activityId,
            actionId = actionId, abilityId = abilityId, corpusId = it.corpusId ?: "",
            videoUrl = videoUrl, title = title, additions = resultAdditions
        )
        // Only this non-commercial path applies the isValid check.
        return if (bannerInfo.isValid()) {
            return bannerInfo
        } else {
            VaLog.i(TAG, "convertBannerInfo fail:Not valid bean $bannerInfo")
            return null
        }
    }

    private fun getH5Url(it: BannerCloudBeanItem): String? {
        // When serviceLink exists it decides the result even if its h5Url is null; an empty string
        // comes back only when neither source exists.
        return if (it.serviceLink != null) {
            it.serviceLink?.h5Url
        } else if (it.clickAction?.action != null) {
            it.clickAction?.action?.h5Url
        } else {
            ""
        }
    }

    private fun getWebUrl(it: BannerCloudBeanItem): String? {
        return if (it.serviceLink != null) {
            it.serviceLink?.webURL
        } else if (it.clickAction?.action != null) {
            it.clickAction?.action?.webURL
        } else {
            ""
        }
    }

    /**
     * 优先使用webURL，为空时使用h5Url
     */
    fun getUrl(it: BannerCloudBeanItem): String? {
        // TextUtils.isEmpty treats null as empty, so a webURL of "" with an h5Url of "h" yields
        // "h".
        return if (!TextUtils.isEmpty(getWebUrl(it))) getWebUrl(it) else getH5Url(it)
    }

    override fun getRepository(): BaseRepository<BannerInfo> = bannerRepository
}
