package com.huawei.operationapi.data.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

/**
 * 语音游戏仓库
 */
class VoiceGameRepository(private val voiceGameDao: VoiceGameDao) {

    val voiceGamesLiveData: LiveData<List<VoiceGame>>
        get() = voiceGameDao.getVoiceGames().asLiveData()

    /**
     * The table is emptied first, so the stored games are exactly the new list.
     */
    suspend fun updateVoiceGames(voiceGames: List<VoiceGame>) {
        voiceGameDao.clearWithoutNotify()
        voiceGameDao.insertVoiceGames(voiceGames)
    }
}
