/*
 * Parses a cloud JSON response into IpContentInfo rows for one column. convert reads the response
 * as an IpContentCloudList and records each entry's ability info under the column. It then walks
 * every template item and pairs its providers with its items by equal id, and each pair yields one
 * row built by convertIpContentInfo. Provider fields fill the row, and the item's content supplies
 * the serialized video list. The template item's commercial type, plus the provider's image and
 * source values, go into the row's additions.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.inject

/**
 * IP集合封面数据解析
 */
class IpContentInfoConverter(private val columnId: String) : BaseConverter {

    private val TAG = "IpContentInfoConverter"

    /**
     * The repository is resolved lazily through Koin on first use and returned as the store for
     * these rows.
     */
    private val ipContentRepository: IpContentRepository by inject()

    override fun getRepository(): BaseRepository<IpContentInfo> {
        return ipContentRepository
    }

    /**
     * IP集合封面数据解析
     */
    override suspend fun convert(json: String, additions: Map<*, *>?): Any? {
        // Without a column id no rows are built: an empty list is returned and nothing is recorded
        // in CommonReportCache.
        if (columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return emptyList<IpContentInfo>()
        }
        var extInfo: String = additions?.get("extInfo")?.toString() ?: ""
        val resultList = mutableListOf<IpContentInfo>()
        // A response that fails to parse falls back to an empty list, which makes the result
        // empty.
        val ipContentCloudList = json.toData(IpContentCloudList::class.java)?: IpContentCloudList()
        VaLog.debug(TAG, "ipContentCloudList:{}", ipContentCloudList.toString())
        // This call only iterates. Rows accumulate in resultList, and the mapNotNull result is
        // discarded.
        ipContentCloudList.mapNotNull {
            val ipContentBean = it?.templateContent as IpContentBean?
            val contentId = it?.contentId
            val abilityInfo = AbilityInfo(it?.abilityId ?: "", it?.abilityName ?: "", it?.developerName ?: "")
            CommonReportCache.putAbilityInfo(columnId, abilityInfo)
            ipContentBean?.items?.forEach { it1 ->
                it1.providers?.forEachIndexed { _, provider ->
                    it1.items?.forEachIndexed { _, item ->
                        if (provider.id == item.id) {
                            val newMap = additions.cloneMap()
                            val source = provider.source ?: ""
                            newMap[IpContentInfo.SOURCE] = source
                            val playerLoadingImage = provider.playerLoadingImage ?: ""
                            newMap[IpContentInfo.PLAYER_LOADING_IMAGE] = playerLoadingImage
                            val playerProgressbarImage = provider.playerProgressbarImage ?: ""
                            newMap[IpContentInfo.PLAYER_PROGRESS_BAR_IMAGE] = playerProgressbarImage
                            // The commercial type comes from the template item, not the provider,
                            // so all rows from one template item share it.
                            val commercialTypes = it.commercialType ?: ""
                            newMap[IpContentInfo.COMMERCIAL_TYPE] = commercialTypes

                            resultList += item.convertIpContentInfo(provider, contentId, extInfo, newMap)
                        }
                    }
                }
            }
        }
        VaLog.d(TAG, "${resultList.size}")
        return resultList
    }

    private fun Item?.convertIpContentInfo(
        it: Provider,
        contentId: String?,
        extInfo: String,
        additionsMap: MutableMap<String, Any?>
    ): IpContentInfo {
        VaLog.d(TAG, "convert info")
        return IpContentInfo(nickname = it.nickname ?: "",
            desc = it.desc ?: "",
            iconUrl = it.iconUrl ?: "",
            requestWord = it.requestWord ?: "",
            ipDynamicContent = it.getIpDynamicContent() ?: "",
            videoList = this?.content?.listContent?.toJson2() ?: "",
            contentId = contentId ?: "",
            columnId = columnId,
            extInfo = extInfo,
            messageColor = it.theme?.messageColor ?: "",
            name = it.name ?: "",
            additions = additionsMap
        )
    }

    private fun Provider.getIpDynamicContent(): String? {
        // Only the first dynamic entry is used, and an absent or empty list gives "". A null first
        // entry or null content gives null, which the caller maps to "".
        return if ((this.ipDynamicList?.size ?: 0) > 0) this.ipDynamicList?.get(0)?.ipDynamicContent
        else ""
    }
}
