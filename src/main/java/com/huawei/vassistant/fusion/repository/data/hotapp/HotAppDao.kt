package com.huawei.vassistant.fusion.repository.data.hotapp

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface HotAppDao : BaseDao<HotAppInfo> {
    override fun getTableName(): String = "hot_app"

    @Query("SELECT * FROM hot_app")
    override fun queryDataList(): Flow<List<HotAppInfo>>
}
