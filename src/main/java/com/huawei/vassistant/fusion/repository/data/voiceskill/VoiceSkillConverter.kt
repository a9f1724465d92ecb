/*
 * Turns cloud card configuration into VoiceSkill entries and stores them in the Koin-provided
 * repository; the Any overload serialises on the work scope, then parses via the String overload.
 */
package com.huawei.vassistant.fusion.repository.data.voiceskill

import com.huawei.operationapi.data.voiceskill.VoiceSkill
import com.huawei.operationapi.data.voiceskill.VoiceSkillCloudBean
import com.huawei.operationapi.data.voiceskill.VoiceSkillsRepository
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.fromJson
import com.huawei.vassistant.fusion.repository.netapi.toJson2

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

/**
 * 语音技能 FA 返回的是卡片全局配置信息，需要转为VoiceSkill
 */
object VoiceSkillConverter:KoinComponent {

    /**
     * Resolved from Koin on first access, inside the launched coroutine.
     */
    private val repository: VoiceSkillsRepository by lazy {
        getKoin().get<VoiceSkillsRepository>()
    }

    fun convertSkill(cloudData: Any) {
        Coroutines.getWorkCoroutineScope().launch {
            val json = cloudData.toJson2()
            val skills = convertSkill(json)
            // An empty result leaves the repository's existing skills untouched.
            if (skills.isNotEmpty())
                repository.updateVoiceSkills(skills)
        }
    }

    /**
     * 转为语音技能
     * @json FA content字段内容
     */
    fun convertSkill(json: String): List<VoiceSkill> {
        // A null parse result falls back to a default-constructed bean.
        val data = json.fromJson<VoiceSkillCloudBean>() ?: VoiceSkillCloudBean()
        val uuid = data.map { VoiceSkill(it.contentId ?: "", it.icon?.url ?: "", it.corpus ?: "") }
        // Missing id, corpus or icon URL became empty strings above, so those entries are dropped
        // here.
        return uuid.filter { it.voiceSkillUUID.isNotEmpty() && it.text.isNotEmpty() && it.iconUrl.isNotEmpty() }
    }
}
