/*
 * Room DAO for guiding_words. Reads come either as Flows that emit again when the table changes,
 * or as a list returned at once. Writes are suspend batch calls keyed by categoryType.
 */
package com.huawei.operationapi.data.guidingword

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * @description 标题显示列表关联数据库
 */
@Keep
@Dao
interface GuidingWordDao {

    @Query("SELECT * FROM guiding_words")
    fun getGuidingWordList(): Flow<List<GuidingWord>>

    @Query("SELECT * FROM guiding_words")
    fun getGuidingWordListImmediately(): List<GuidingWord>?

    @Query("SELECT * FROM guiding_words WHERE categoryType = :categoryType")
    fun getGuidingWordWithType(categoryType: Int): Flow<GuidingWord>

    /**
     * REPLACE overwrites a row with the same categoryType instead of failing, so re-inserting a
     * list updates the existing words.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGuidingWordList(guidingWordList: List<GuidingWord>)

    @Delete
    suspend fun deleteGuidingWordList(guidingWordList: List<GuidingWord>)
}
