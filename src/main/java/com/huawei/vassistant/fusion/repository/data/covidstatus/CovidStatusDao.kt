/*
 * Room access to the covid_status table, read as a single record with LIMIT 1. A Flow serves
 * observers and is re-emitted by Room when the table changes. A plain blocking read serves one-off
 * lookups off the main thread. The insert replaces any row whose primary key conflicts.
 */
package com.huawei.vassistant.fusion.repository.data.covidstatus

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.huawei.operationapi.data.covidstatus.CovidStatusInfo
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

/**
 * 疫情播报数据操作
 *
 */
@Dao
interface CovidStatusDao : BaseDao {

    /**
     * Must match the table named in the queries below.
     */
    override fun getTableName(): String = "covid_status"

    /**
     * 获取疫情播报数据
     *
     * @return 疫情播报数据flow
     */
    @Query("SELECT * FROM covid_status LIMIT 1")
    fun getCovidStatusInfo(): Flow<CovidStatusInfo?>


    /**
     * 获取疫情播报数据
     *
     * @return 疫情播报数据
     */
    @Query("SELECT * FROM covid_status LIMIT 1")
    fun getCovidStatusInfoImmediately(): CovidStatusInfo?

    /**
     * 插入疫情播报数据
     *
     * @param covidStatusInfo 疫情播报数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCovidStatusInfo(covidStatusInfo: CovidStatusInfo)
}
