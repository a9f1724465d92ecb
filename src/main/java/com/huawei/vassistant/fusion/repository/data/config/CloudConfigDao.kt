/*
 * A Room DAO over the cloud_config table that looks up one row by its id primary key and streams
 * all rows as a Flow.
 */
package com.huawei.vassistant.fusion.repository.data.config

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface CloudConfigDao : BaseDao<CloudConfigInfo> {
    override fun getTableName(): String {
        return "cloud_config"
    }

    /**
     * 根据key查询云端配置
     */
    @Query("SELECT * FROM cloud_config  WHERE id=:key")
    fun queryDataById(key: String): CloudConfigInfo?

    @Query("SELECT * FROM cloud_config")
    override fun queryDataList(): Flow<List<CloudConfigInfo>>
}
