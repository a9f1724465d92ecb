package com.huawei.vassistant.callassistant.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.callassistant.bean.RecordDetailBean;

import java.util.List;

/**
 * room操作
 *
 */
@SuppressWarnings("PMD")
@Dao
public interface RecordDetailDao {
    /**
     * 插入消息体
     *
     * @param beans 消息体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecordDetailBean beans);

    /**
     * 删除指定外键之外的记录
     *
     * @param foreignKeys 需保留的外键值
     */
    @Query("DELETE FROM msg_record WHERE callId NOT IN (:foreignKeys)")
    void deleteItemExceptId(List<Long> foreignKeys);

    /**
     * 删除指定记录
     *
     * @param foreignKeys 外键值
     */
    @Query("DELETE FROM msg_record WHERE callId IN (:foreignKeys)")
    void deleteItemWithId(List<Long> foreignKeys);

    /**
     * 查询指定callId的记录
     *
     * @param callId callId
     * @return RecordDetailBean
     */
    @Query("SELECT * FROM msg_record WHERE callId = :callId LIMIT 1")
    RecordDetailBean getSingleDetailBean(long callId);

}
