/*
 * Room DAO for h5_detail_banner rows. On top of BaseDao it offers reactive reads of all rows or of
 * one page's rows, a blocking read by page, and batch deletion.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface H5DetailDao : BaseDao<H5DetailInfo> {
    override fun getTableName(): String = "h5_detail_banner"

    @Query("SELECT * FROM h5_detail_banner")
    override fun queryDataList(): Flow<List<H5DetailInfo>>

    /**
     * Overloads the BaseDao query with a pageId filter. The flow re-emits whenever the table
     * changes.
     */
    @Query("SELECT * FROM h5_detail_banner WHERE pageId=:pageId")
    fun queryDataList(pageId: String): Flow<List<H5DetailInfo>>

    /**
     * Runs synchronously, so it must be called off the main thread, because Room rejects
     * main-thread queries by default.
     */
    @Query("SELECT * FROM h5_detail_banner WHERE pageId=:pageId")
    fun getH5DetailListImmediately(pageId: String): List<H5DetailInfo>?

    @Delete
    fun deleteH5DetailList(h5DetailList: List<H5DetailInfo>)
}
