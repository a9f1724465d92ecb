/*
 * Reads the weibo table through Room, returning Flows that emit again whenever the table changes,
 * either unfiltered or filtered by tab title.
 */
package com.huawei.vassistant.fusion.repository.data.weibo

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * 微博数据访问对象
 */
@Dao
interface WeiboDao : BaseDao<WeiboInfo> {
    @Query("SELECT * FROM weibo")
    override fun queryDataList(): Flow<List<WeiboInfo>>

    /**
     * GROUP BY collapses rows to one per distinct tabTitle, which yields the tab list.
     */
    @Query("SELECT * FROM weibo GROUP BY tabTitle")
    fun queryTabList(): Flow<List<WeiboInfo>>

    @Query("SELECT * FROM weibo WHERE tabTitle=:tabTitle")
    fun queryDataList(tabTitle: String): Flow<List<WeiboInfo>>

    override fun getTableName(): String {
        return "weibo"
    }
}
