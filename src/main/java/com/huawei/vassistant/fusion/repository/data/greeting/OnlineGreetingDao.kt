/*
 * Room DAO for the online_greeting table, which adds a single-row read to the BaseDao operations.
 */
package com.huawei.vassistant.fusion.repository.data.greeting

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface OnlineGreetingDao : BaseDao<OnlineGreeting> {
    override fun getTableName(): String = "online_greeting"

    /**
     * LIMIT 1 with no ORDER BY, so the flow emits at most one row, in whatever order SQLite
     * returns it.
     */
    @Query("SELECT * FROM online_greeting LIMIT 1")
    override fun queryDataList(): Flow<List<OnlineGreeting>>
}
