/*
 * Room DAO for the opt_record table. Reads return Flows that emit again when the table changes,
 * and delete removes rows matching the given entities' primary keys.
 */
package com.huawei.vassistant.fusion.repository.data.optrecord

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface OptRecordDao : BaseDao<OptRecordInfo>{

    override fun getTableName(): String = "opt_record"

    /**
     * Returns the records of one type, newest first.
     */
    @Query("SELECT * FROM opt_record WHERE type=:type ORDER BY time DESC")
    fun queryDataList(type: String): Flow<List<OptRecordInfo>>

    @Query("SELECT * FROM opt_record")
    override fun queryDataList(): Flow<List<OptRecordInfo>>

    @Delete
    fun delete(list: List<OptRecordInfo>)
}
