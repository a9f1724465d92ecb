/*
 * Repository for MusicChartInfo whose only job is handing BaseRepository the Koin-injected
 * MusicChartDao.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class MusicChartRepository : BaseRepository<MusicChartInfo> {
    private val musicChartDao: MusicChartDao by inject()

    override fun getDao(): MusicChartDao {
        return musicChartDao
    }
}
