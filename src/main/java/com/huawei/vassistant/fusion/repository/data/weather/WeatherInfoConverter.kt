/*
 * Parses weather cloud JSON into WeatherInfo entries for one column, dropping items whose template
 * content is missing or fails its own validity check. For every item, kept or dropped, it caches
 * ability info for reporting under the column id, and each kept item's animation URL is passed to
 * the animation repository. Both repositories are resolved lazily through Koin on first use, and
 * getRepository hands back the weather repository.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import com.huawei.operationapi.data.weather.animation.WeatherAnimationRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import org.koin.core.component.get

class WeatherInfoConverter(private val columnId: String) : BaseConverter {

    private val TAG = "WeatherInfoConverter"
    private val repository: WeatherRepository by lazy { get<WeatherRepository>() }
    private val animRepository: WeatherAnimationRepository by lazy { get<WeatherAnimationRepository>() }

    override suspend fun convert(json: String, additions: Map<*, *>?): Any? {
        VaLog.debug(TAG, "convert:$json")
        val itemList: WeatherCloudList? = json.toData(WeatherCloudList::class.java)
        // A parse failure, like an empty column id below, yields an empty list rather than null,
        // so callers simply get no entries.
        if (itemList == null) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return listOf<WeatherInfo>()
        }

        if (columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return listOf<WeatherInfo>()
        }
        // Converted to a string and copied into every entry; a null map or a missing key gives an
        // empty string.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""

        val result = itemList.mapNotNull { item ->
            val content = item?.templateContent

            // The ability info of every item is cached for reporting, valid or not
            val abilityInfo = AbilityInfo(
                item?.abilityId ?: "",
                item?.abilityName ?: "",
                item?.developerName ?: ""
            )
            // Runs once per item with the same column id, before validation, with empty strings
            // for any null ids or names.
            CommonReportCache.putAbilityInfo(columnId, abilityInfo)

            if (item != null && content != null && content.isValid()) {
                WeatherInfo(
                    contentId = item.contentId ?: "",
                    temperature = content.temperature,
                    city = content.city,
                    airQuality = content.airQuality,
                    weatherAnimationUrl = content.weatherAnimationUrl,
                    updateTime = content.updateTime,
                    hourlyWebUrl = content.hourlyWebUrl,
                    columnId = columnId,
                    extInfo = extInfo
                ).also {
                    // Runs only for items that pass validation, once per kept item, before it is
                    // returned.
                    animRepository.insertWeatherAnimation(it.weatherAnimationUrl)
                }
            } else {
                VaLog.i(TAG, "convert fail:Drop not valid item")
                null
            }
        }

        return result
    }

    override fun getRepository(): BaseRepository<WeatherInfo> = repository
}
