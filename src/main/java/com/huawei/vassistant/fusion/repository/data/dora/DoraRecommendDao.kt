/*
 * Room DAO for dora_recommend that extends the shared BaseDao with this table's name, an
 * observable full-table query and a batch delete.
 */
package com.huawei.vassistant.fusion.repository.data.dora

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * dora dao
 *
 */
@Dao
interface DoraRecommendDao : BaseDao<DoraRecommend> {

    override fun getTableName(): String = "dora_recommend"

    /**
     * Room re-emits this Flow whenever the table changes, so each emission holds the whole table.
     */
    @Query("SELECT * FROM dora_recommend")
    override fun queryDataList(): Flow<List<DoraRecommend>>

    /**
     * Room picks the rows to delete by primary key, which is the cardId stored in the id column.
     */
    @Delete
    fun deleteDoraRecommendList(doraRecommendList: List<DoraRecommend>)
}
