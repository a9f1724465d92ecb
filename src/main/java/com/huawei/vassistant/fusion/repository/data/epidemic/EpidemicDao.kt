/*
 * Room DAO for the epidemic_model table whose query returns at most one row, emitted as a Flow
 * that Room re-emits when the table changes.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

import androidx.room.Dao
import androidx.room.Query

import com.huawei.vassistant.fusion.repository.data.BaseDao

import kotlinx.coroutines.flow.Flow

@Dao
interface EpidemicDao : BaseDao<EpidemicInfo> {

    @Query("SELECT * FROM epidemic_model LIMIT 1")
    override fun queryDataList(): Flow<List<EpidemicInfo>>

    override fun getTableName(): String {
        return "epidemic_model"
    }
}
