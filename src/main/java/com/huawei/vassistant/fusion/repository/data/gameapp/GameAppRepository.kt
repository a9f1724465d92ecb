/*
 * Gives read access to the game_app rows through a DAO taken from the shared OperationDatabase,
 * exposing its query streams as LiveData.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.data.OperationDatabase

/**
 * 游戏应用数据仓库
 */
class GameAppRepository : BaseRepository<GameAppInfo> {

    /**
     * Built on first access from the application context, so the database is not opened until a
     * query or getDao runs.
     */
    private val gameAppDao: GameAppDao by lazy {
        AppConfig.getAppContext().let { OperationDatabase.getInstance(it).gameAppDao() }
    }

    override fun getDao(): GameAppDao = gameAppDao

    fun queryTabList(): LiveData<List<GameAppInfo>?> {
        return gameAppDao.queryTabList().asLiveData()
    }

    fun queryDataList(tabTitle: String): LiveData<List<GameAppInfo>?> {
        return gameAppDao.queryDataList(tabTitle).asLiveData()
    }
}
