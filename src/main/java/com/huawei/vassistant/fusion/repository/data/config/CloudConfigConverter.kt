/*
 * Turns a cloud-delivered list of item maps, each holding an itemKey and an itemValue, into stored
 * configuration by dispatching each item on its key. Radio responses and both hot park values are
 * written straight into shared preferences. Radio time rules are parsed and handed to the radio
 * repository. Weather picture entries become CloudConfigInfo rows, which are gathered and written
 * to CloudConfigRepository in one updateData call once the loop finishes. Ip content entries and
 * unknown keys produce nothing. Both repositories are resolved lazily through Koin, so a Koin
 * context providing them must exist before first use.
 */
package com.huawei.vassistant.fusion.repository.data.config

import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.operationapi.data.radio.type.TimesRuleInfo
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.radio.type.TimesRuleCloudData
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Cloud config data converter
 *
 */
object CloudConfigConverter : KoinComponent {
    private const val TAG = "CloudConfigConverter"
    private const val ITEM_KEY = "itemKey"
    private const val ITEM_VALUE = "itemValue"

    private val radioRepository: RadioRepository by inject()
    private val repository: CloudConfigRepository by inject()

    /**
     * Hands out the injected CloudConfigRepository through its BaseRepository type.
     */
    fun getRepository(): BaseRepository<CloudConfigInfo> = repository

    /**
     * Input that is not a List, or an empty list, is logged and ignored without writing anything.
     */
    suspend fun convert(cloudData: Any, additions: Map<String, Any>?) {
        if (cloudData !is List<*>) {
            VaLog.i(TAG, "convert fail:cloudData is not List")
            return
        }
        if (cloudData.size <= 0) {
            VaLog.i(TAG, "convert fail:cloudData is empty")
            return
        }
        val data = ArrayList<CloudConfigInfo>()
        for (item in cloudData) {
            // Elements that are not maps are skipped silently and do not stop the loop.
            if (item !is Map<*, *>) {
                continue
            }
            val mapItem = item as Map<*, *>
            val key = mapItem[ITEM_KEY]
            val value = mapItem[ITEM_VALUE]
            // A map whose itemValue is not a non-empty String ends the whole call at the else
            // branch, so weather rows gathered from earlier items are never written.
            if (value is String && value.isNotEmpty()) {
                val json = value.trim()
                // A value made only of whitespace trims to empty and is skipped; unlike a missing
                // value, it does not abort the call.
                if (json.isEmpty()) {
                    VaLog.i(TAG, "convert fail:json is empty")
                    continue
                }
                // Only the weather branch returns rows; the other branches act through side
                // effects and contribute an empty list.
                val convertedData: List<CloudConfigInfo> = when (key) {
                    CloudConfigInfo.CATEGORY_IP_CONTENT -> emptyList()
                    CloudConfigInfo.CATEGORY_RADIO_RESPONSES -> {
                        convertReponses(json)
                        emptyList()
                    }
                    CloudConfigInfo.CATEGORY_RADIO_TIME_RULE -> {
                        convertTimesRule(json)
                        emptyList()
                    }
                    CloudConfigInfo.CATEGORY_WEATHER_PIC -> {
                        // Here key equals CATEGORY_WEATHER_PIC, so the row key prefix is always
                        // "weatherPicInfo".
                        convertWeather(json, key.toString())
                    }
                    CloudConfigInfo.CATEGORY_HOT_PARK_ROWS -> {
                        // The hot park branches receive the untrimmed value, not the trimmed json.
                        convertHotParkRows(value)
                        emptyList()
                    }
                    CloudConfigInfo.CATEGORY_HOT_PARK_SPEED -> {
                        convertHotParkSpeed(value)
                        emptyList()
                    }
                    else -> {
                        VaLog.i(TAG, "column.type not support")
                        emptyList()
                    }
                }
                data.addAll(convertedData)
            } else {
                VaLog.i(TAG, "convert fail:toData from json error")
                return
            }
        }
        // updateData is only called when at least one weather row was built.
        if (data.isEmpty()) {
            return
        }
        repository.updateData(data)
    }


    /**
     * A fragment not starting with "{" is wrapped, so "a":1 becomes {"a":1}. The result is stored
     * unparsed under audio_kit_error_code.
     */
    private fun convertReponses(json:String){
        // JSON字符串动态补齐
        val responses = if (json.startsWith("{")) json else "{${json}}"
        VaLog.debug(TAG,"convertReponses:{}",responses)
        SharedPreferencesUtil.put("audio_kit_error_code",responses)
}

    /**
     * Uses the same brace wrapping. If parsing fails or timesRule is null, the method returns
     * without touching the radio repository.
     */
    suspend fun convertTimesRule(json: String) {
        // JSON字符串动态补齐
        val radioTimeRule = if (json.startsWith("{")) json else "{${json}}"
        VaLog.debug(TAG,"convertTimesRule:{}",radioTimeRule)

        val timesRule = radioTimeRule.toData(TimesRuleCloudData::class.java)?.timesRule ?: run {
            VaLog.i(TAG, "convertTimesRule fail:toData from json error")
            return
        }
        val info = ArrayList<TimesRuleInfo>()
        for (item in timesRule) {
            // Each non-null entry is copied field by field into a TimesRuleInfo. Null entries are
            // logged and skipped.
            val dbData = item?.let { TimesRuleInfo(it.start,it.end, it.type) } ?: run {
                VaLog.i(TAG, "convertTimesRule fail:Drop not valid item")
                null
            } ?: continue
            info.add(dbData)
        }
        VaLog.d(TAG,"convertTimesRule:"+info.size)

        // An empty result does not call updateTimesRuleInfo, so a cloud list made only of nulls
        // leaves the stored rules as they are.
        if(info.isNotEmpty()){
            radioRepository.updateTimesRuleInfo(info)
        }
    }
    /**
     * Returns the rows instead of storing them; convert collects them and writes them later.
     */
    private fun convertWeather(json: String, category: String): List<CloudConfigInfo> {
        // JSON字符串动态补齐
        val weather = if (json.startsWith("{")) json else "{${json}}"
        VaLog.debug(TAG,"convertWeather:{}",weather)

        val weatherUrl = weather.toData(WeatherConfigCloudData::class.java)?.weatherUrl ?: run {
            VaLog.i(TAG, "convertWeather fail:toData from json error")
            return emptyList()
        }
        val data = ArrayList<CloudConfigInfo>()
        for (item in weatherUrl) {
            // Entries that are null or fail isValid are dropped. The row key is category plus
            // safeType(), so a type of sunny.day gives "weatherPicInfosunny.day", and the row
            // value is safeUrl().
            val dbData = item?.takeIf { it.isValid() }?.let {
                CloudConfigInfo(
                    CloudConfigInfo.createKey(category, it.safeType()),
                    it.safeUrl()
                )
            } ?: run {
                VaLog.i(TAG, "convertWeather fail:Drop not valid item")
                null
            } ?: continue
            data.add(dbData)
        }
        return data
    }
    private fun convertHotParkRows(json:String){
        // The raw string is stored unparsed under hotPark_rows.
        val responses= if(json.isEmpty()) return else json
        VaLog.d(TAG,"convertHotParkRows:"+json)
        SharedPreferencesUtil.put("hotPark_rows",responses)
    }
    private fun convertHotParkSpeed(json:String){
        if(json.isEmpty()) return
        VaLog.d(TAG,"convertHotParkSpeed:"+json)
        // The raw string is stored unparsed under hotPark_speed.
        SharedPreferencesUtil.put("hotPark_speed",json)
    }
}
