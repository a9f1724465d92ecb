/*
 * Room DAO for the game_app table whose queries return Flows that emit again whenever the table
 * changes.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * Game App Dao
 *
 */
@Dao
interface GameAppDao : BaseDao<GameAppInfo> {
    override fun getTableName(): String = "game_app"

    /**
     * Yields one row per distinct tabTitle.
     */
    @Query("SELECT * FROM game_app GROUP BY tabTitle")
    fun queryTabList(): Flow<List<GameAppInfo>>

    /**
     * Caps each tab at 30 rows.
     */
    @Query("SELECT * FROM game_app WHERE tabTitle=:tabTitle LIMIT 30")
    fun queryDataList(tabTitle: String): Flow<List<GameAppInfo>>

    @Query("SELECT * FROM game_app")
    override fun queryDataList(): Flow<List<GameAppInfo>>
}
