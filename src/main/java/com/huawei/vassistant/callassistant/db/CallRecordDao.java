/*
 * Room queries on the call_record table, keyed by callId, where every ordered query treats a
 * larger callId as newer. Room re-runs the LiveData variants when the table changes; the plain
 * variants run once on the calling thread.
 */
package com.huawei.vassistant.callassistant.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.vassistant.callassistant.bean.CallRecordBean;

import java.util.List;

@Dao
public interface CallRecordDao {
    @Insert(onConflict = 1)
    void insert(CallRecordBean callRecordBean);

    @Update
    void updateRecord(CallRecordBean callRecordBean);

    @Query("SELECT * FROM call_record WHERE callId = :callId LIMIT 1")
    CallRecordBean getSingleRecord(long callId);

    @Query("SELECT * FROM call_record WHERE callId = :callId LIMIT 1")
    LiveData<CallRecordBean> getSingleRecordLive(long callId);

    @Query("SELECT * FROM call_record ORDER BY callId DESC LIMIT 1")
    CallRecordBean getLatestItem();

    /**
     * Capped at the 50 newest rows, so older records are reachable only through queryOffsetItems.
     */
    @Query("SELECT * FROM call_record ORDER BY callId DESC LIMIT 50")
    LiveData<List<CallRecordBean>> getAllItems();

    @Query("DELETE FROM call_record WHERE callId IN (:ids)")
    void deleteItemWithId(List<Long> ids);

    @Query("DELETE FROM call_record WHERE callId NOT IN (:ids)")
    void deleteItemExceptId(List<Long> ids);

    /**
     * Pages backwards: pass the smallest callId of the previous page as startId to get the next
     * older rows. The parameter named offset is the page size, not a row offset.
     */
    @Query("SELECT * FROM call_record WHERE callId<:startId ORDER BY callId DESC LIMIT :offset ")
    List<CallRecordBean> queryOffsetItems(long startId, int offset);

    @Query("select count(1) from call_record")
    int getTotalCount();

    @Query("select count(1) from call_record")
    LiveData<Integer> getTotalCountAsLiveData();
}
