/*
 * Room access to the hi_suggestion_report_data table: batch insert, a blocking read of all rows,
 * and batch delete of given rows.
 */
package com.huawei.operationapi.data.hisuggestionreport

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * HiSuggestionReport Dao
 *
 */

@Dao
interface NotifyHiSuggestionReportDao {
    /**
     * REPLACE overwrites rows sharing a dataBaseId; rows with id 0 get a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotifySuggestionReportData(data: List<NotifyHiSuggestionReportData>)

    @Query("SELECT * FROM hi_suggestion_report_data")
    fun getNotifySuggestionReportDataImmediately(): List<NotifyHiSuggestionReportData>?

    @Delete
    fun deleteNotifySuggestionReportData(data: List<NotifyHiSuggestionReportData>)
}
