/*
 * Turns cloud radio payloads into typed lists stored in a RadioRepository for one column. The
 * public convert, which accepts any object, first checks a shared-preferences refresh gate. It
 * then serializes the payload to JSON and passes it to the suspend convert on a worker coroutine.
 * That overload parses a list of templates and caches each template's ability info under the
 * column. It sends news templates to convertNews and all others to convertRadioData. When at least
 * four templates store data, the update time and hour are saved.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.repository.data.radio

import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.operationapi.data.radio.type.ListenVoiceInfo
import com.huawei.operationapi.data.radio.type.MorningRadioInfo
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo
import com.huawei.operationapi.data.radio.type.SleepMusicInfo
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * columnId is stamped on every produced record and keys the ability-info cache; an empty value
 * stops the suspend convert before parsing.
 */
class RadioInfoConverter(private val columnId: String) : KoinComponent {
    private val TAG = "RadioInfoConverter"

    /**
     * Resolved lazily, so the Koin lookup happens on first use, which is the refresh-gate check in
     * convert, not at construction.
     */
    private val radioRepository: RadioRepository by lazy {
        // Resolve from the component's own scope if it has one, otherwise from the root scope
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        scope.get<RadioRepository>(RadioRepository::class)
    }

    /**
     * Flattens the bean's nested item lists into RadioData, maps them to the info class for the
     * group type and hands the list to the repository; returns true only when a known type yields
     * at least one record.
     */
    private suspend fun convertRadioData(radioCloudBean: RadioCloudBean, groupType: String, extInfo: String): Boolean {
        val ll = mutableListOf<RadioData>()
        radioCloudBean.items?.toList()?.forEach { it ->
            it.items?.toList()?.forEach { ii ->
                ii.initData()
                val data = RadioData(
                    title = ii.title,
                    url = ii.url,
                    groupType = groupType
                )
                    .apply {
                        artist = ii.artist
                        photoUrl = ii.photoUrl
                        id = ii.id
                        album = ii.album
                        duration = ii.duration
                        columnId = this@RadioInfoConverter.columnId
                        this.extInfo = extInfo
                        contentId = ii.id
                    }
                ll.add(data)
                VaLog.debug(TAG, "convertRadioData: $data duration: ${data.duration}")
            }
        }
        // An empty list for a known type skips the repository update and falls through to return
        // false.
        when (groupType) {
            "musicFm" -> {
                val nn = ll.map {
                    RecommendedMusicInfo.createFromRadioData(it)
                }
                if (nn.isNotEmpty()) {
                    radioRepository.updateRecommendedMusicInfo(nn)
                    return true
                }
            }
            "sleepMusicFm" -> {
                val nn = ll.map {
                    SleepMusicInfo.createFromRadioData(it)
                }
                if (nn.isNotEmpty()) {
                    radioRepository.updateSleepMusicInfo(nn)
                    return true
                }
            }
            "voiceFm" -> {
                val nn = ll.map {
                    ListenVoiceInfo.createFromRadioData(it)
                }
                if (nn.isNotEmpty()) {
                    radioRepository.updateListenVoiceInfo(nn)
                    return true
                }
            }
            else -> {
                VaLog.i(TAG, "convert fail:Unsupport type")
                return false
            }
        }
        return false
    }

    /**
     * Builds one MorningRadioInfo per news entry, with empty strings for a missing title or voice
     * URL, a fixed album and zero duration; the id is the entry's hash code as text.
     */
    private suspend fun convertNews(radioCloudBean: RadioCloudBean, extInfo: String): Boolean {
        val ll = mutableListOf<MorningRadioInfo>()
        radioCloudBean.newsInfos?.toList()?.map {
            MorningRadioInfo(
                title = it.title ?: "",
                url = it.voiceUrl ?: "",
                artist = "",
                photoUrl = "",
                album = "凤凰FM",
                duration = 0L,
                id = it.hashCode().toString(),
                columnId = columnId,
                extInfo = extInfo
            )
        }?.forEach {
            ll.add(it)
            VaLog.debug(TAG, "convertNews: ${it}")
        }

        // With no news entries the repository is left untouched and the template does not count
        // toward the threshold.
        if (ll.isEmpty()) {
            return false
        }
        radioRepository.updateMorningRadioInfo(ll)
        return true
    }

    /**
     * Returns right after launching, so callers cannot see whether parsing or storage succeeded.
     */
    fun convert(cloudData: Any, additions: Map<String, Any?>?) {
        if (!SharedPreferencesUtil.shouldUpdateRadio(radioRepository)) {
            VaLog.i(TAG, "No need to refresh radio data when not reached 6 hours")
            return
        }
        Coroutines.getWorkCoroutineScope().launch {
            convert(cloudData.toJson2(), additions)
        }
    }

    suspend fun convert(json: String, additions: Map<String, Any?>?) {
        VaLog.debug(TAG, "convert:$json")
        if (columnId.isEmpty()) {
            VaLog.i(TAG, "convert fail:columnId is empty")
            return
        }
        // A missing additions map or key gives an empty extInfo, which is still attached to every
        // record.
        val extInfo = additions?.get("extInfo")?.toString() ?: ""
        val lst = json.toData(RadioCloudList::class.java)
        if (lst.isNullOrEmpty()) {
            VaLog.i(TAG, "convert fail:toData from json error")
            return
        }
        var count = 0
        lst.forEach radioFor@{ it ->
            if (it == null) {
                VaLog.i(TAG, "convert fail:Drop null content")
                return
            }
            val content: RadioCloudBean = it.templateContent ?: run {
                VaLog.i(TAG, "convert fail:Drop not valid content")
                return
            }
            CommonReportCache.putAbilityInfo(
                columnId, AbilityInfo(
                    it.abilityId ?: "",
                    it.abilityName ?: "",
                    it.developerName ?: ""
            )
            )
            // Types other than newsFm go to convertRadioData, which returns false for anything
            // besides musicFm, sleepMusicFm and voiceFm.
            val res = when (it.getTemplateType()) {
                "newsFm" -> {
                    convertNews(content, extInfo)
                }
                else -> {
                    convertRadioData(content, it.getTemplateType(), extInfo)
                }
            }
            if (res) {
                count++
            }
        }
        VaLog.d(TAG, "convert count:$count")
        // Example: musicFm, sleepMusicFm, voiceFm and newsFm each storing data give count 4 and
        // both values are saved; if one has no items, count is 3 and nothing is written.
        if (count >= 4) {
            val s = SharedPreferencesUtil
            s.put("update_time_radio", System.currentTimeMillis())
            s.put("update_time_radio_hour", TimeUtil.getHour())
        }
    }
}
