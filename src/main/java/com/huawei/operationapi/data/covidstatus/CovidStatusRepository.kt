/*
 * Stores one status record through the DAO. Readers observe it as LiveData, and writes replace the
 * stored record only when the new value differs from the current one.
 */
package com.huawei.operationapi.data.covidstatus

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.data.covidstatus.CovidStatusDao

class CovidStatusRepository(private val covidStatusDao: CovidStatusDao) {
    companion object {
        private const val TAG = "CovidStatusRepository"
    }

    /**
     * The getter calls asLiveData on each access, so every read builds a new LiveData; keep the
     * returned instance.
     */
    val covidStatusInfoLiveData: LiveData<CovidStatusInfo?>
        get() = covidStatusDao.getCovidStatusInfo().asLiveData()

    suspend fun updateCovidStatusInfo(covidStatusInfo: CovidStatusInfo) {
        VaLog.info(TAG, "updateCovidStatusInfo")
        val oldCovidStatusInfo = covidStatusDao.getCovidStatusInfoImmediately()
        // Data class equality compares every field, so an identical record is not rewritten.
        if (covidStatusInfo == oldCovidStatusInfo) {
            VaLog.info(TAG, "covid status info not changed!")
            return
        }
        covidStatusDao.clearWithoutNotify()
        covidStatusDao.insertCovidStatusInfo(covidStatusInfo)
    }
}
