/*
 * Turns a cloud JSON payload of Weibo content into a flat list of WeiboInfo rows for one column.
 * Each cloud entry records its ability info in CommonReportCache under the column id and supplies
 * a tab title. Each of its items supplies jump links, and each micro blog under an item becomes
 * one row carrying both sets of links. Entries with no tab title are dropped, and rows are kept
 * only if they have a title and a link. The injected WeiboRepository is handed out through
 * getRepository.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.inject

/**
 * columnId is the key for the ability cache and is copied into every produced row.
 */
class WeiboInfoConverter(private val columnId: String) : BaseConverter {

    private val weiboRepository: WeiboRepository by inject()

    override fun getRepository(): BaseRepository<WeiboInfo> = weiboRepository

    /**
     * Returns an empty list when columnId is empty; otherwise returns the filtered rows, in cloud
     * order.
     */
    override suspend fun convert(json: String, additions: Map<*, *>?): Any? {
        // A payload that does not parse becomes an empty WeiboCloudList, so the loop adds nothing
        // and an empty list is returned.
        val faContents = json.toData(WeiboCloudList::class.java) ?: WeiboCloudList()
        if (this.columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return emptyList<WeiboInfo>()
        }
        // extInfo is an empty string when additions is null or has no "extInfo" key.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val weiboList = arrayListOf<WeiboInfo>()
        faContents.map {
            val needReceipt = if (it?.needReceipt == true) 1 else 0
            val abilityInfo = AbilityInfo(it?.abilityId ?: "", it?.abilityName ?: "", it?.developerName ?: "")
            // The ability info is cached before the tab title check, so an entry that is dropped
            // below still gets cached.
            CommonReportCache.putAbilityInfo(columnId, abilityInfo)
            val faAbilityName = it?.templateContent?.ability?.name ?: ""
            val faAbilitySingleName = it?.templateContent?.ability?.productName ?: ""
            // The ability name is used only when title is null; an empty but present title is kept
            // and then rejected below.
            val tabTitle = it?.title ?: faAbilityName

            if (tabTitle.isEmpty()) {
                VaLog.i(TAG, "convert fail:tabTitle is empty,drop this faContent")
                // Skips only this cloud entry; the loop goes on with the next one.
                return@map
            }
            // Rows are added as a side effect of the nested loops: an entry with 2 items of 3
            // micro blogs each adds 6 rows, all with the same tab title.
            it?.templateContent?.items?.map {item->
                val deeplink = item?.moreInfo?.deepLink?.url ?: ""
                val quickApp = item?.moreInfo?.quickApp?.url ?: ""
                val webUrl = item?.moreInfo?.webURL ?: ""
                item?.microBlogList?.map { microBlog->
                    val title = microBlog?.title ?: ""
                    val hotCount = microBlog?.hotCount ?: 0
                    val detailDeeplink = microBlog?.detailUrl?.deepLink?.url ?: ""
                    val detailQuickApp = microBlog?.detailUrl?.quickApp?.url ?: ""
                    val detailWebUrl = microBlog?.detailUrl?.webURL ?: ""
                    val abilityId = it?.templateContent?.ability?.abilityId ?: ""
                    val instantiationId = it?.actionId ?: ""
                    val contentId = it?.activityId ?: ""
                    val flag = microBlog?.flag ?: 0
                    val activityId = it?.contentId ?: ""
                    weiboList.add(
                        WeiboInfo(
                        tabTitle, faAbilityName, faAbilitySingleName, title, hotCount, flag, detailDeeplink, detailQuickApp, detailWebUrl, deeplink, quickApp, webUrl, needReceipt,
                        abilityId, instantiationId, contentId, "BANNER_PROMOTION", 0, columnId, extInfo,activityId))
                }
            }
        }
        VaLog.debug(TAG, "weiboList size:{}", weiboList.size)
        // keep only entries that have a title and at least one link
        return weiboList.filter { item: WeiboInfo -> (item.deepLink.isNotEmpty() || item.quickApp.isNotEmpty() || item.webUrl.isNotEmpty()) && item.title.isNotEmpty() }
    }

    companion object {
        private const val TAG = "WeiboInfoConverter"
    }
}
