/*
 * Room access to the weibo table: it streams all rows as a Flow and inserts lists in bulk.
 */
package com.huawei.operationapi.data.weibo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * 微博榜单
 */
@Dao
interface WeiboDao: BaseDao {

    override fun getTableName() :String {
        return "weibo"
    }

    @Query("SELECT * FROM weibo")
    fun getWeiboList(): Flow<List<WeiboInfo>>

    /**
     * Rows with dataBaseId 0 get generated keys, so REPLACE acts only on rows whose key is already
     * set.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWeiboList(weiboList: List<WeiboInfo>)

}
