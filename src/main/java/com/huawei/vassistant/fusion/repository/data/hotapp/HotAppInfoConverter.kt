/*
 * Turns a cloud JSON payload into HotAppInfo rows for one column. convert parses the JSON into a
 * HotAppCloudList and then branches on each item's commercialType. AGD items yield one row per
 * entry in their adInfos, and PPS items yield one row per ad fetched through HotAppDownloadManager
 * from hagAdContent. Both paths stamp this converter's columnId and the extInfo read from
 * additions onto every row. getRepository hands out the HotAppRepository that Koin resolves on
 * first use.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppDownloadManager
import com.huawei.vassistant.service.api.ads.AdsAppData
import org.koin.core.component.get

/**
 *数据转换
 */
class HotAppInfoConverter constructor(private val columnId: String): BaseConverter {
    private val TAG = "HotAppInfoConverter"

    private val hotAppRepository: HotAppRepository by lazy {
        get<HotAppRepository>()
    }
    override fun getRepository(): BaseRepository<HotAppInfo> {
        return hotAppRepository
    }


   override suspend fun convert(json: String, additions: Map<*, *>?): List<HotAppInfo>  {
       // An empty columnId stops the conversion before any parsing and returns an empty list.
       if(columnId.isEmpty()){
           VaLog.i(TAG , "convert fail:columnId is empty")
           return  emptyList()
       }
       // A null additions map or a missing extInfo key both give an empty string.
       val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val hotAppList: MutableList<HotAppInfo> = mutableListOf()
        // If parsing yields null, the fallback is an empty list, so the loop below runs zero times
        // and the result is empty.
        val hotApp: HotAppCloudList = json.toData(HotAppCloudList::class.java)?: HotAppCloudList()
        VaLog.debug(TAG, "hotAppCloudList:{}", hotApp.toString())
        hotApp.forEach { hotAppItem ->
            val hotApp = hotAppItem?.getAgdAdContentContent() as HotAppBean?
            val contentId = hotAppItem?.contentId
            val infos = hotApp?.adInfos
            val commercialType = hotAppItem?.commercialType
            if (infos != null) {
                for (item in infos) {
                    // The type check sits inside the loop, so an item with three adInfos but
                    // commercialType "PPS" adds nothing here.
                    if (TextUtils.equals(commercialType, "AGD")) {
                        hotAppList.add(convertHotAppBeanInfo(item, contentId, extInfo = extInfo))}
                    }

                }
            // PPS ads are fetched only when hagAdContent is non-null; a null result adds no rows.
            if (TextUtils.equals(commercialType, "PPS")) {
                val ppsAds =
                    hotAppItem?.hagAdContent?.let { HotAppDownloadManager.getNativeAdSync(it) }
                if (ppsAds != null) {
                    for (item in ppsAds) {
                        hotAppList.add(convertPpsAppBeanInfo(extInfo = extInfo, contentId, item))
                    }
                }
            }


        }
        // Logs only the number of converted rows.
        VaLog.d(TAG, hotAppList.size.toString())
        return hotAppList
    }

    /**
     * Every missing nested field becomes an empty string, commercialType is fixed to AGD, and
     * progress and additions keep their defaults.
     */
    private fun convertHotAppBeanInfo(
        itemInHotAppBean: HotAppBeanItem?,
        contentId: String?,
        extInfo: String?
    ): HotAppInfo {
        VaLog.d(TAG, "convert info")
        return HotAppInfo(
            appName = itemInHotAppBean?.material?.appInfo?.appName ?: "",
            icon = itemInHotAppBean?.material?.appInfo?.icon ?: "",
            clickDeepLink = itemInHotAppBean?.material?.appInfo?.clickDeepLink ?: "",
            packageName = itemInHotAppBean?.material?.appInfo?.packageName ?: "",
            detailId = itemInHotAppBean?.material?.appInfo?.downloadParam?.detailId ?: "",
            partnerId = itemInHotAppBean?.material?.appInfo?.downloadParam?.partnerId ?: "",
            showUrl = itemInHotAppBean?.material?.showUrl ?: "",
            clickUrl = itemInHotAppBean?.material?.clickUrl ?: "",
            contentId = contentId ?: "",
            columnId = columnId,
            commercialType = "AGD",
            appStatus = "",
            extInfo = extInfo ?: ""
        )
    }

    private fun convertPpsAppBeanInfo(
        extInfo: String?,
        contentId: String?,
        item: AdsAppData
    ): HotAppInfo {
        // PPS rows take only name, icon and package from the ad; deep link, URLs, detail and
        // partner ids are left empty.
        return HotAppInfo(
            appName = item.appName ?: "",
            icon = item.iconUrl ?: "",
            clickDeepLink = "",
            packageName = item.packageName ?: "",
            showUrl = "",
            clickUrl = "",
            contentId = contentId ?: "",
            columnId = columnId,
            commercialType = "PPS",
            appStatus = "",
            extInfo = extInfo ?: "",
            detailId = "",
            partnerId = ""
        )
    }


}
