/*
 * Room access for the voice_skill table: an observed Flow read, a direct read, and batch
 * insert-with-replace and delete.
 */
package com.huawei.operationapi.data.voiceskill

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * voice skill dao
 *
 */
@Dao
interface VoiceSkillDao : BaseDao<VoiceSkill> {

    /**
     * Table name handed to BaseDao; it must match the entity's tableName.
     */
    override fun getTableName(): String = "voice_skill"

    @Query("SELECT * FROM voice_skill")
    fun getVoiceSkills(): Flow<List<VoiceSkill>>

    /**
     * One-shot read of the same rows, unlike the Flow above, which emits again when the table
     * changes.
     */
    @Query("SELECT * FROM voice_skill")
    fun getVoiceSkillsImmediately(): List<VoiceSkill>?

    /**
     * 语音技能的插入策略为：
     * 冲突则覆盖
     * @param voiceSkills
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVoiceSkills(voiceSkills: List<VoiceSkill>)

    /**
     * 删除语音技能
     * @param voiceSkills
     */
    @Delete
    suspend fun deleteVoiceSkills(voiceSkills: List<VoiceSkill>)
}
