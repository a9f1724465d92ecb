/*
 * Room DAO for BookInfo that names the "book" table and returns a Flow, which re-emits the whole
 * table whenever it changes.
 */
package com.huawei.vassistant.fusion.repository.data.book

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface BookDao : BaseDao<BookInfo> {

    override fun getTableName(): String = "book"

    @Query("SELECT * FROM book")
    override fun queryDataList(): Flow<List<BookInfo>>
}
