/*
 * Keeps in-memory reporting state in one object: bundle parameters, column positions with a shown
 * flag, ability info per column, the current scene tag and a click flag. Session and click ids are
 * random UUIDs kept in MemoryCache under fixed keys, and the session id is also given to Reporter
 * as shared data. Callers fill the state with the put and set methods, and the get methods derive
 * report fields such as column rank, display type, data type, scene code and page name from it.
 */
package com.huawei.vassistant.fusion.repository.reportapi.common.cache

import android.text.TextUtils
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.report.Reporter
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReportConstants
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.AbilityInfo
import org.koin.core.component.KoinComponent
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID

object CommonReportCache : KoinComponent {

    /**
     * Filled by putBundleParams and returned as the same map by getCommonParams.
     */
    private val commonParams: HashMap<String, String> = HashMap()

    private var callOnClick = false

    /**
     * Lookup key into the CommonReportConstants maps; getSceneCode and getPageName fall back to
     * defaults when it has no entry.
     */
    private var sceneTag = "1"

    /**
     * Maps column id to (position, shown) and keeps insertion order; putColumnPosition marks a
     * column shown until setColumnShow changes it.
     */
    private val columnPositions: MutableMap<String, Pair<Int, Boolean>> = LinkedHashMap()

    private val abilityInfos = HashMap<String, AbilityInfo>()

    fun reportEvent(eventId: Int, key: String, value: String) {
        // The event id is offset by 65536 before reporting, so eventId 5 is sent as 65541, with a
        // single key/value pair as payload.
        Reporter.reportWithMap(0, false, eventId + 65536, mapOf(key to value))
    }

    fun putAbilityInfo(columnId: String, abilityInfo: AbilityInfo) {
        abilityInfos[columnId] = abilityInfo
    }

    fun putColumnPosition(columnId: String, position: Int) {
        columnPositions[columnId] = Pair(position, true)
    }

    fun setSceneTag(sceneTag: String) {
        this.sceneTag = sceneTag
    }

    fun putBundleParams(bundle: String,
                        module: String,
                        ability: String,
                        form: String,
                        dm: Int?) {
        commonParams["bundleName"] = bundle
        commonParams["moduleName"] = module
        commonParams["abilityName"] = ability
        commonParams["formName"] = form
        // A null dimension is stored as the text "null" through Kotlin's nullable toString.
        commonParams["formDimension"] = dm.toString()
        commonParams["versionCode"] = PackageUtil.getVersionCode(bundle).toString()
    }

    fun clearFusionSession() {
        MemoryCache.set("FusionSession", "")
    }

    fun setCallOnClick(isCallOnClick: Boolean) {
        this.callOnClick = isCallOnClick
    }

    fun createSession() {
        val uuid = UUID.randomUUID().toString()
        MemoryCache.put("FusionSession", uuid)
        // The same id goes to MemoryCache, where getFusionSession reads it, and to Reporter shared
        // data under sessionId.
        Reporter.putSharedData("sessionId", uuid)
    }

    fun getAbilityAttribute(columnId: String, abilityType: String): String {
        if (abilityInfos.containsKey(columnId)) {
            val abilityInfo = abilityInfos[columnId]
            // Unknown columns, unrecognized attribute names and null fields all produce an empty
            // string.
            return when (abilityType) {
                "developerName" -> abilityInfo?.developerName
                "abilityName" -> abilityInfo?.abilityName
                "abilityId" -> abilityInfo?.abilityId
                else -> null
            } ?: ""
        }
        return ""
    }

    fun getClickId(): String {
        var id = MemoryCache.get("clickId", "") as String
        // Reuses the cached click id; only when none is cached does generateClickId create and
        // store a new one.
        if (TextUtils.isEmpty(id)) {
            id = generateClickId()
        }
        return id
    }

    fun isCallOnClick(): Boolean {
        return callOnClick
    }

    fun getCommonParams(): HashMap<String, String> {
        // Returns the live map, so later putBundleParams calls are visible to earlier callers.
        return commonParams
    }

    fun setColumnShow(columnId: String, isShow: Boolean) {
        // Columns never registered through putColumnPosition are ignored; the position is kept and
        // only the shown flag changes.
        if (columnPositions.containsKey(columnId)) {
            val pair = columnPositions[columnId]
            pair?.let { columnPositions[columnId] = Pair(it.first, isShow) }
        }
    }

    fun generateClickId(): String {
        val uuid = UUID.randomUUID().toString()
        MemoryCache.put("clickId", uuid)
        return uuid
    }

    fun getDisplayType(ability: String): String {
        return when (ability) {
            "BannerGame",
            "BannerH5",
            "HotPark",
            "Banner" -> "BANNER"
            "Skill" -> "RECOMMEND_SKILL"
            "forum" -> "SCENE"
            "smartHome",
            "celiaSuggestion" -> "PLACE_HOLDER"
            "topSearch",
            "epidemic",
            "gameApp",
            "videoRank",
            "musicChart",
            "Weather",
            "celiaBroadcast",
            "IpContent" -> "LIST"
            else -> ""
        }
    }

    fun getColumnRank(ability: String, columnId: String): String {
        // Weather always ranks 1 whatever the stored positions; a column without a stored position
        // gets an empty rank.
        if (ability == "Weather") {
            return "1"
        }
        val pair = columnPositions[columnId] ?: return ""
        // hidden columns placed before this one do not count towards its rank
        var step = 0
        columnPositions.entries.forEach {
            if (it.value.first < pair.first && !it.value.second) {
                step++
            }
        }
        // Rank is position minus hidden earlier columns plus 2: with A at 0 shown, B at 1 hidden
        // and C at 2, C gets 2 - 1 + 2 = 3.
        return (pair.first - step + 2).toString()
    }

    fun getSceneCode(): String {
        return CommonReportConstants.bottomItemCodes.getOrDefault(sceneTag, "1")
    }

    fun getPageName(): String {
        return CommonReportConstants.bottomItemFragments.getOrDefault(sceneTag, "HomeFragment")
    }

    fun getFusionSession(): String {
        return MemoryCache.get("FusionSession", "") as String
    }

    fun getDataType(data: ReportData): String {
        // Ability checks come first, so smartHome yields 1 even with a Promotion commercial type;
        // a null commercial type yields DEFAULT.
        return when {
            data.ability == "smartHome" -> "1"
            data.ability == "celiaSuggestion" -> "2"
            TextUtils.equals(data.commercialType, "Promotion") -> "HAG"
            else -> data.commercialType ?: "DEFAULT"
        }
    }
}
