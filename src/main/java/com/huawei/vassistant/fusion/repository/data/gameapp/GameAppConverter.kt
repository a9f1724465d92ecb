/*
 * Turns the cloud JSON for a game column into flat GameAppInfo rows, one for each valid item, and
 * serves a lazily created GameAppRepository. convert parses the JSON into a list of FaContent
 * entries and records ability info for the column in CommonReportCache. It then drops contents
 * that lack a tab title, content id, template content or valid ability. Each remaining valid item
 * becomes a GameAppInfo with null fields replaced by empty strings or zero, and carries its own
 * map of report data built from additions.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

/**
 * Game App Converter
 *
 */
object GameAppConverter : BaseConverter {
    private const val TAG = "GameAppConverter"

    /**
     * Created on first use, so no repository exists until getRepository is called.
     */
    private val gameAppRepository: GameAppRepository by lazy {
        GameAppRepository()
    }

    override fun getRepository(): BaseRepository<GameAppInfo> = gameAppRepository

    override suspend fun convert(json: String, additions: Map<*, *>?): List<GameAppInfo>? {
        val gameAppList = json.toData(GameAppCloudList::class.java)
        if (gameAppList == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            // A parse failure yields an empty list, not null, so callers get no rows rather than a
            // null result.
            return emptyList()
        }
        val resultList = mutableListOf<GameAppInfo>()
        // The column id is read from additions under the key columnId; it becomes empty when
        // additions is null or lacks that key.
        val gameAppColumnId = additions?.get("columnId")?.toString() ?: ""
        gameAppList.map { gameAppItem ->
            val contentId = gameAppItem?.contentId
            val tabTitle = gameAppItem?.tabTitle

            // Runs for every content before any validation, so dropped contents still record their
            // ability id, name and developer under the same column id.
            CommonReportCache.putAbilityInfo(gameAppColumnId, AbilityInfo(
                gameAppItem?.abilityId ?: "",
                gameAppItem?.abilityName ?: "",
                gameAppItem?.developerName ?: ""))

            if (tabTitle.isNullOrEmpty() || contentId.isNullOrEmpty()) {
                VaLog.i(TAG, "convert fail:Drop not valid game faContent")
                // return@map ends work on this content only, and the loop moves on to the next
                // content.
                return@map
            }
            val gameAppTemplateContent = gameAppItem.templateContent ?: return@map
            val gameAppAbility = gameAppTemplateContent.ability
            if (gameAppAbility == null || !gameAppAbility.isValid()) {
                VaLog.i(TAG, "convert fail:Drop not valid game ability")
                return@map
            }

            val gameName = gameAppAbility.name ?: ""
            // The ability's productName, not a logo URL, is what ends up in fromPkg.
            val gameLogoUrl = gameAppAbility.productName ?: ""
            gameAppTemplateContent.items?.toList()?.forEach { itemContent ->
                if (!itemContent.isValid()) {
                    VaLog.i(TAG, "convert fail:Drop not valid game item")
                    // skips only this invalid item and continues with the remaining items of this content
                    return@forEach
                }
                // Each item gets its own map built from additions; the deep-link and package keys
                // are added only when the item returns a non-empty value, so a missing link leaves
                // no key at all.
                val commonReportDataMap = additions.cloneMap().apply {
                    put("abilityId", gameAppItem.abilityId ?: "")
                    itemContent.getQuickClickDeepLink().takeIf { it.isNotEmpty() }?.let {
                        put("COLUMN_CLICK_DEEPLINK", it)
                    }
                    itemContent.getQuickGuideDeepLink().takeIf { it.isNotEmpty() }?.let {
                        put("COLUMN_GUIDE_DEEPLINK", it)
                    }
                    itemContent.getQuickGuidePkg().takeIf { it.isNotEmpty() }?.let {
                        put("COLUMN_DEEPLINK_PKG", it)
                    }
                }
                val gameAppInfo = GameAppInfo(
                    id = itemContent.getId(tabTitle),
                    contentId = contentId,
                    tabTitle = tabTitle,
                    fromName = gameName,
                    fromPkg = gameLogoUrl,
                    packageName = itemContent.packageName ?: "",
                    appName = itemContent.appName ?: "",
                    icon = itemContent.icon ?: "",
                    description = itemContent.description ?: "",
                    developerName = itemContent.developerName ?: "",
                    versionName = itemContent.versionName ?: "",
                    secCategory = itemContent.secCategory ?: "",
                    thirdCategory = itemContent.thirdCategory ?: "",
                    size = itemContent.size ?: 0,
                    downloads = itemContent.downloads ?: "",
                    downloadDesc = itemContent.downloadDesc ?: "",
                    detailId = itemContent.getDetailId(),
                    partnerId = itemContent.getPartnerId(),
                    additions = commonReportDataMap
                )
                resultList.add(gameAppInfo)
            }
        }
        VaLog.logFormatted(TAG, "resultList size = {}", resultList.size)
        return resultList
    }
}
