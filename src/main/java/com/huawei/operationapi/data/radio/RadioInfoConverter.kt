/*
 * Parses cloud JSON responses into audio models. Each input is serialized back to text and bound
 * by Gson to a response bean. The nested resultIntents, abilities, commands, body and
 * templateContent chain is walked with null-safe calls, so a missing level yields fewer items
 * instead of an error. getHwMusicRadioData builds the generic RadioData list that the
 * listen-voice, recommended and sleep converters map into their own types. The morning radio and
 * times-rule converters read their own bean shapes. The object keeps no state besides the log tag.
 */
package com.huawei.operationapi.data.radio

import com.google.gson.Gson
import com.huawei.operationapi.data.radio.type.ListenVoiceInfo
import com.huawei.operationapi.data.radio.type.MorningRadioInfo
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo
import com.huawei.operationapi.data.radio.type.SleepMusicInfo
import com.huawei.operationapi.data.radio.type.TimesRuleCloudBean
import com.huawei.operationapi.data.radio.type.TimesRuleInfo
import com.huawei.operationapi.netapi.radiobean.ContentExInfo
import com.huawei.operationapi.netapi.radiobean.HwMusicResponse
import com.huawei.operationapi.netapi.radiobean.RadioResponse
import com.huawei.vassistant.base.util.VaLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

object RadioInfoConverter {
    const val TAG: String = "RadioInfoConverter"

    /**
     * 将字符串转化为分组类型
     * @param type 分组类型字符串
     * @return 分组类型
     */
    private fun convertCloudTypeToGroupType(type: String): GroupType {
        // Cloud type names differ from the GROUP_* ids, so getGroupTypeById would not match them.
        // Any other name maps to DEFAULT.
        return when (type) {
            "newsFm" -> GroupType.MORNING_RADIO
            "voiceFm" -> GroupType.LISTEN_VOICE
            "sleepMusicFm" -> GroupType.SLEEP_MUSIC
            "musicFm" -> GroupType.RECOMMENDED_MUSIC
            else -> GroupType.DEFAULT
        }
    }

    /**
     * 将华为音乐的返回结果转化为[RadioData]
     * @param hwMusicJson 华为音乐接口返回结果
     * @param groupType 分组类型
     * @return [RadioData]列表
     */
    @Throws(JSONException::class)
    fun getHwMusicRadioData(hwMusicJson: JSONObject, groupType: GroupType): List<RadioData> {
        // Gson binds the text form of the JSONObject, and every nested list and element below is
        // treated as possibly null.
        val hwMusicResponse: HwMusicResponse? =
            Gson().fromJson(hwMusicJson.toString(), HwMusicResponse::class.java)
        val radioDataList = mutableListOf<RadioData>()
        // Each non-null innermost item becomes one RadioData, in response order; a missing name,
        // link, artist, image or id becomes an empty string.
        hwMusicResponse?.resultIntents?.forEach { resultIntent ->
            resultIntent?.abilities?.forEach { ability ->
                ability?.commands?.forEach { command ->
                    command?.body?.templateContent?.items?.forEach { items ->
                        items?.items?.filterNotNull()?.forEach { item ->
                            val radioItem = RadioData(
                                item.contentName ?: "",
                                item.link?.deepLink?.url ?: "",
                                groupType
                            )
                            radioItem.artist = item.artistName ?: ""
                            radioItem.photoUrl = item.imageInfo?.large?.url ?: ""
                            radioItem.id = item.contentId ?: ""
                            // contentExInfo is itself a JSON string. Parsing it with JSONObject
                            // throws JSONException if it is not an object, and that exception
                            // leaves this method, as declared by @Throws. album and duration keep
                            // their defaults when the string is null or empty.
                            if (!item.contentExInfo.isNullOrEmpty()) {
                                val contentExInfo = item.contentExInfo
                                val exInfoObject = JSONObject(contentExInfo)
                                val contentExInfoTemp = Gson().fromJson(
                                    exInfoObject.toString(),
                                    ContentExInfo::class.java
                                )
                                // Adds up the duration of every file as Int, counting null entries
                                // as 0. For example, 180 and 240 sum to 420.
                                val duration = contentExInfoTemp?.fileInfos?.map {
                                    it?.duration?.toInt() ?: 0
                                }?.sum()?.toLong()
                                radioItem.album = contentExInfoTemp.albumName.orEmpty()
                                // duration is null when fileInfos is absent and then gives 0.
                                // Otherwise it is scaled by 1000, so 420 is stored as 420000; an
                                // empty fileInfos also gives 0.
                                radioItem.duration = if (duration == null) {
                                    0L
                                } else {
                                    duration * 1000
                                }
                            }
                            radioDataList.add(radioItem)
                            // duration is printed separately because the data class toString
                            // leaves out body vars.
                            VaLog.d(
                                TAG,
                                "radioData: $radioItem duration: ${radioItem.duration}"
                            )
                        }
                    }
                }
            }
        }
        return radioDataList
    }

    /**
     * 将华为音乐的返回结果转化为[ListenVoiceInfo]
     * @param listenVoiceJson 华为音乐接口返回结果
     * @return [ListenVoiceInfo]列表
     */
    @Throws(JSONException::class)
    fun getListenVoiceInfo(listenVoiceJson: JSONObject): List<ListenVoiceInfo> {
        // Runs the generic parser with LISTEN_VOICE, then maps each item one-to-one and keeps the
        // order.
        val radioData = getHwMusicRadioData(listenVoiceJson, GroupType.LISTEN_VOICE)
        return radioData.map { ListenVoiceInfo.createFromRadioData(it) }
    }

    /**
     * 将华为电台的返回结果转化为[MorningRadioInfo]
     * @param morningRadioJson 华为音乐晨间新闻接口返回结果
     * @return 晨间新闻
     */
    fun getMorningRadioInfo(morningRadioJson: JSONObject): List<MorningRadioInfo> {
        // Reads newsInfos instead of items and builds no JSONObject, so no JSONException is
        // declared.
        val radioResponse: RadioResponse? =
            Gson().fromJson(morningRadioJson.toString(), RadioResponse::class.java)
        val morningRadioInfoList = mutableListOf<MorningRadioInfo>()
        // Unlike the music path, null news entries are not filtered out; each one becomes an entry
        // with an empty title and url. Each entry gets a new random UUID, so parsing the same
        // response twice gives different ids.
        radioResponse?.resultIntents?.forEach { resultIntent ->
            resultIntent?.abilities?.forEach { skill ->
                skill?.commands?.forEach { card ->
                    card?.body?.templateContent?.newsInfos?.forEach { newsInfo ->
                        val morningRadioInfo = MorningRadioInfo(
                            newsInfo?.title ?: "", newsInfo?.voiceUrl
                                ?: "", "", "", "凤凰FM", 0, UUID.randomUUID().toString()
                        )
                        morningRadioInfoList.add(morningRadioInfo)
                        VaLog.d(
                            TAG,
                            "morningRadioInfo: $morningRadioInfo"
                        )
                    }
                }
            }
        }
        return morningRadioInfoList
    }

    /**
     * 将华为音乐的返回结果转化为[RecommendedMusicInfo]
     * @param recommendedMusicJson 华为音乐接口返回结果
     * @return 推荐音乐
     */
    @Throws(JSONException::class)
    fun getRecommendedMusicInfo(recommendedMusicJson: JSONObject): List<RecommendedMusicInfo> {
        // Same pipeline as getListenVoiceInfo, tagged RECOMMENDED_MUSIC.
        val radioData = getHwMusicRadioData(recommendedMusicJson, GroupType.RECOMMENDED_MUSIC)
        return radioData.map { RecommendedMusicInfo.createFromRadioData(it) }
    }

    /**
     * 将华为音乐的返回结果转化为[SleepMusicInfo]
     * @param sleepMusicJson 华为音乐接口返回结果
     * @return 睡前音乐
     */
    @Throws(JSONException::class)
    fun getSleepMusicInfo(sleepMusicJson: JSONObject): List<SleepMusicInfo> {
        // Same pipeline, tagged SLEEP_MUSIC.
        val radioData = getHwMusicRadioData(sleepMusicJson, GroupType.SLEEP_MUSIC)
        return radioData.map { SleepMusicInfo.createFromRadioData(it) }
    }

    /**
     * 将时段规则转化为[TimesRuleInfo]
     * @param timesRuleJson 时段规则JSON
     * @return 时段规则列表
     */
    fun getTimesRuleInfo(timesRuleJson: JSONArray): List<TimesRuleInfo> {
        val timesRuleCloudBean: TimesRuleCloudBean =
            Gson().fromJson(timesRuleJson.toString(), TimesRuleCloudBean::class.java)
        // TimesRuleCloudBean is iterated as a list of start, end and type entries. Start and end
        // are copied as they are, and only type is translated, e.g. "musicFm" becomes
        // RECOMMENDED_MUSIC.
        return timesRuleCloudBean.map {
            TimesRuleInfo(
                it.start,
                it.end,
                convertCloudTypeToGroupType(it.type)
            )
        }
    }
}
