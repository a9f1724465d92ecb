/*
 * Room DAO whose queryDataList emits every ip_content row as a Flow, re-emitting when Room sees
 * the table change.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface IpContentDao : BaseDao<IpContentInfo> {
    @Query("SELECT * FROM ip_content")
    override fun queryDataList(): Flow<List<IpContentInfo>>

    /**
     * Must match the table named in the query's FROM clause.
     */
    override fun getTableName(): String {
        return "ip_content"
    }
}
