package com.huawei.operationapi.data.voiceskill

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * 语音技能仓库
 *
 */
class VoiceSkillsRepository(private val voiceSkillDao: VoiceSkillDao) {

    /**
     * 获取语音技能
     */
    val voiceSkillsLiveData: LiveData<List<VoiceSkill>>
        get() = voiceSkillDao.getVoiceSkills().asLiveData()

    /**
     * 更新语音技能
     * @param voiceSkills
     */
    suspend fun updateVoiceSkills(voiceSkills: List<VoiceSkill>) {
        // 清空本地表
        voiceSkillDao.clearWithoutNotify()
        // 插入新的数据
        voiceSkillDao.insertVoiceSkills(voiceSkills)
    }
}
