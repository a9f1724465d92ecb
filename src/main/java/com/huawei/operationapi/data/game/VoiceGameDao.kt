package com.huawei.operationapi.data.game

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * voice game dao
 */
@Dao
interface VoiceGameDao : BaseDao<VoiceGame> {

    override fun getTableName(): String = "voice_game"

    @Query("SELECT * FROM voice_game")
    fun getVoiceGames(): Flow<List<VoiceGame>>

    @Query("SELECT * FROM voice_game")
    fun getVoiceGamesImmediately(): List<VoiceGame>?

    /**
     * 冲突则覆盖
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVoiceGames(voiceGames: List<VoiceGame>)

    @Delete
    suspend fun deleteVoiceGames(voiceGames: List<VoiceGame>)
}
