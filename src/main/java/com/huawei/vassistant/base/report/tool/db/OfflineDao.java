/*
 * Room data access contract for the offline report table: read every row, count the rows, insert
 * one row with replace on conflict, delete a given list by primary key, and empty the table.
 */
package com.huawei.vassistant.base.report.tool.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
interface OfflineDao {

    @Query("SELECT * FROM app_offline_report")
    List<OfflineBean> getAllRecords();

    @Query("SELECT count(1) FROM app_offline_report")
    int getTotalCount();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OfflineBean offlineBean);

    @Delete
    void remove(List<OfflineBean> offlineBeans);

    @Query("DELETE FROM app_offline_report")
    void clear();
}
