/*
 * Room DAO for the hot_park table, used by HotParkRepository; queryDataList emits every row as a
 * Flow.
 */
package com.huawei.vassistant.fusion.repository.data.hotpark

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface HotParkDao : BaseDao<HotParkBean> {
    override fun getTableName(): String = "hot_park"

    @Query("SELECT * from hot_park")
    override fun queryDataList(): Flow<List<HotParkBean>>
}
