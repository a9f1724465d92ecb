package com.huawei.vassistant.simultaneous.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SimultaneousBriefDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SimultaneousBrief brief);

    @Query("SELECT * FROM simultaneous_brief ORDER BY id DESC LIMIT 50")
    LiveData<List<SimultaneousBrief>> getAllItems();

    @Query("SELECT count(1) FROM simultaneous_brief")
    LiveData<Integer> getItemCount();

    @Query("SELECT * FROM simultaneous_brief WHERE id<:startId ORDER BY id DESC LIMIT :offset")
    List<SimultaneousBrief> queryOffsetItems(int startId, int offset);

    @Query("DELETE FROM simultaneous_brief WHERE id IN (:ids)")
    void deleteItemWithId(List<Integer> ids);

    @Query("DELETE FROM simultaneous_brief WHERE id NOT IN (:ids)")
    void deleteItemExceptId(List<Integer> ids);
}
