/*
 * Room data-access interface for the mainpage_column table. It reads one row by primary key or all
 * rows, each as a Flow that re-emits when the table changes.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface MainPageColumnDao: BaseDao<MainPageColumnInfo> {
    /**
     * Must match the table named in the queries and the entity.
     */
    override fun getTableName(): String {
        return "mainpage_column"
    }
    @Query("SELECT * FROM mainpage_column WHERE id = :columnId LIMIT 1")
    fun queryDataWithId(columnId: String): Flow<MainPageColumnInfo>

    @Query("SELECT * FROM mainpage_column")
    override fun queryDataList(): Flow<MutableList<MainPageColumnInfo>>
}
