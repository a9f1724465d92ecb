/*
 * Supplies the Koin-injected FaDao as the data source for the shared BaseRepository logic over
 * FaInfo.
 */
package com.huawei.vassistant.fusion.repository.data.fa

import com.huawei.vassistant.fusion.repository.data.BaseRepository
import org.koin.core.component.inject

class FaRepository : BaseRepository<FaInfo> {
    private val faDao: FaDao by inject()

    override fun getDao(): FaDao {
        return faDao
    }

}
