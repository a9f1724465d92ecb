/*
 * Parses a cloud JSON payload into EpidemicInfo objects and records each item's ability metadata
 * in CommonReportCache, keyed by column id. convert deserializes the text into EpidemicCloudBean
 * and walks its items. It drops invalid items, and for each kept item it serializes
 * templateContent back to JSON as the card data. getRepository hands BaseConverter callers the
 * EpidemicRepository resolved through Koin.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import android.text.TextUtils

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache

import org.koin.core.component.get

/**
 * Title : EpidemicConverter
 */
object EpidemicConverter : BaseConverter {
    private const val TAG = "EpidemicConverter"
    /**
     * Resolved from Koin on first access rather than when the object is initialized.
     */
    private val epidemicRepository by lazy { get<EpidemicRepository>() }

    override fun getRepository(): BaseRepository<EpidemicInfo> {
        return epidemicRepository
    }

    /*
     * 疫情数据转化
     */
    override suspend fun convert(json: String, additions: Map<*, *>?): Any {
        VaLog.debug(TAG, "convert:{}", json)
        val cloudData = json.toData(EpidemicCloudBean::class.java)
        val allEpidemics = ArrayList<EpidemicInfo?>()
        // A parse failure returns an empty list instead of throwing, so callers get a list either
        // way.
        if (cloudData == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return emptyList<EpidemicInfo>()
        }

        cloudData.forEach {
            val model = if (it?.isValid() == true) {
                // Ability info is cached only for items with a non-empty column id, and any
                // missing ability field becomes an empty string.
                if (!TextUtils.isEmpty(it.safeColumnId())) {
                    CommonReportCache.putAbilityInfo(
                        it.safeColumnId(),
                        AbilityInfo(
                            it.abilityId ?: "",
                            it.abilityName ?: "",
                            it.developerName ?: ""
                        )
                    )
                }
                // Every item gets the same extInfo, taken from additions["extInfo"], or an empty
                // string when additions is null or lacks that key. cardData is empty when
                // commands, body or templateContent is null.
                EpidemicInfo(
                    title = it.safeTitle(),
                    contentId = it.safeContentId(),
                    columnId = it.safeColumnId(),
                    cardData = it.commands?.body?.templateContent?.let { data ->
                        data.toJson2()
                    } ?: "",
                    extInfo = additions?.get("extInfo")?.toString() ?: "",
                )
            } else {
                VaLog.i(TAG, "convert fail:Drop not valid item")
                null
            }
            model?.let {
                allEpidemics.add(model)
            }
        }
        // Nulls are never added because of the model?.let guard, so mapNotNull only narrows the
        // element type.
        return allEpidemics.mapNotNull { it }
    }
}
