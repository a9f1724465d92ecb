package com.huawei.vassistant.fusion.repository.data.fa

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface FaDao : BaseDao<FaInfo> {
    override fun getTableName(): String = "fa"

    @Query("SELECT * FROM fa")
    override fun queryDataList(): Flow<List<FaInfo>>
}
