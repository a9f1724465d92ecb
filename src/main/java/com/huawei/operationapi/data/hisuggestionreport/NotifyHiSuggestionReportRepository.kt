/*
 * Wraps the report DAO so callers store report rows, read them all as a never-null list, and clear
 * the table by reading every row and deleting that set.
 */
package com.huawei.operationapi.data.hisuggestionreport

/**
 * HiSuggestionReport Repository
 *
 */

class NotifyHiSuggestionReportRepository(private val reportDao: NotifyHiSuggestionReportDao) {

    // insert HiSuggestionReport data into db
    fun insertNotifyHiSuggestionReportData(data: List<NotifyHiSuggestionReportData>) {
        reportDao.insertNotifySuggestionReportData(data)
    }

    // delete HiSuggestionReport data from db
    fun clearNotifyHiSuggestionReportData() {
        // Clearing deletes only the rows read here; rows inserted after this read stay in the
        // table.
        val notifyHiSuggestionReportData = reportDao.getNotifySuggestionReportDataImmediately()
        if (notifyHiSuggestionReportData != null) {
            reportDao.deleteNotifySuggestionReportData(notifyHiSuggestionReportData)
        }
    }

    fun getNotifyHiSuggestionReportData(): List<NotifyHiSuggestionReportData>{
        val notifyHiSuggestionReportData = reportDao.getNotifySuggestionReportDataImmediately()
        return notifyHiSuggestionReportData ?: listOf()
    }

}
