/*
 * Room DAO for the music_chart table: gives BaseDao its table name and streams all rows as a Flow.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

import androidx.room.Dao
import androidx.room.Query
import com.huawei.vassistant.fusion.repository.data.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
interface MusicChartDao: BaseDao<MusicChartInfo> {
    override fun getTableName(): String {
        return "music_chart"
    }

    @Query("SELECT * FROM music_chart")
    override fun queryDataList(): Flow<List<MusicChartInfo>>
}
