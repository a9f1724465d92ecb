/*
 * Room data access for the forum table that reuses the BaseDao operations; its list query returns
 * a Flow holding at most one ForumInfo row.
 */
package com.huawei.vassistant.fusion.repository.data.forum

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface ForumDao : BaseDao<ForumInfo> {
    override fun getTableName(): String = "forum"

    @Query("SELECT * FROM forum LIMIT 1")
    override fun queryDataList(): Flow<MutableList<ForumInfo>>
}
